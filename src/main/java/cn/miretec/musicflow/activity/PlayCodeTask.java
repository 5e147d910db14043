/*
 * Runnable that fetches playlist info for a scanned play-code URL. On status 0 it stores the track
 * total in the app singleton, and the tracks, source id and login state on the capture activity.
 * It then picks a UI message from the login and favorite flags.
 */
package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class PlayCodeTask implements Runnable{
	final CaptureActivity activity;
	private String url;

	public PlayCodeTask(CaptureActivity activity, String url) {
	    this.activity = activity;
	    this.url = url;
	}

	@Override
	public void run() {
		RetStatus ret = MusicApi.getInstance().getPlaylistInfo(url);
		
		int status = ret.getStatus();
		if (status == 0) {
			int total = ret.getCount();
			MusicFlowApp.getInstance().setTrackTotal(total);
			activity.pendingTracks = ret.getListObj();

			// A null or empty list sends message 5 instead, and sourceId and loginState keep their
			// earlier values.
			if (activity.pendingTracks != null && activity.pendingTracks.size() > 0) {
				activity.sourceId = ret.getSource_id();
				activity.loginState = ret.getIs_login();
				// Login 0 with favorite 1, or any other pairing, sends nothing. Only the favorite
				// branch also stores the playlist name.
				if(activity.loginState==1 && ret.getIs_favorite()==0){
				    activity.uiHandler.sendEmptyMessage(1);
				}else if (activity.loginState==0 && ret.getIs_favorite()==0) {
				    activity.uiHandler.sendEmptyMessage(7);
				}else if (activity.loginState==1 && ret.getIs_favorite()==1) {
				    activity.playlistName = ret.getPlay_name();
				    activity.uiHandler.sendEmptyMessage(3);
				}
			}else{
                activity.uiHandler.sendEmptyMessage(5);
            }
		}	
	}
}
