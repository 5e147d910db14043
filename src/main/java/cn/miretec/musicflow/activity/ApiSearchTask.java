package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.api.MusicApi;

class ApiSearchTask implements Runnable{
	final MusicMainActivity activity;
	private String query;

	public ApiSearchTask(MusicMainActivity activity, String query){
	    this.activity = activity;
	    this.query = query;
	}

	@Override
	public void run() {
	    MusicApi.getInstance().uploadPlayRecord(query);

        activity.playRecordStore.clearRecords();
	}
}
