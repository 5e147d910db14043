/*
 * Runnable that uploads the held play-record string through the MusicApi singleton and, once that
 * call returns, clears the main activity's record store.
 */
package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.api.MusicApi;

class ApiSearchTask implements Runnable{
	final MusicMainActivity activity;
	private String records;

	public ApiSearchTask(MusicMainActivity activity, String records){
	    this.activity = activity;
	    this.records = records;
	}

	@Override
	public void run() {
	    MusicApi.getInstance().uploadPlayRecord(records);

        activity.playRecordStore.clearRecords();
	}
}
