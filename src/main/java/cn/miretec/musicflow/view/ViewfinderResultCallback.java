/*
 * Forwards each possible result point reported during decoding to the ViewfinderView it was built
 * with.
 */
package cn.miretec.musicflow.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultCallback implements ResultPointCallback {

private final ViewfinderView viewfinder;

public ViewfinderResultCallback(ViewfinderView viewfinder) {
	this.viewfinder = viewfinder;
}

@Override
public void foundPossibleResultPoint(ResultPoint result) {
     this.viewfinder.addPossibleResultPoint(result);
}
}
