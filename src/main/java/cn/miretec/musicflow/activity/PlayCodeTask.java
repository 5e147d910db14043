package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class PlayCodeTask implements Runnable{
	final CaptureActivity activity;
	private String query;

	public PlayCodeTask(CaptureActivity activity, String query) {
	    this.activity = activity;
	    this.query = query;
	}

	@Override
	public void run() {
		RetStatus ret = MusicApi.getInstance().getPlaylistInfo(query);
		
		int status = ret.getStatus();
		if (status == 0) {
			int total = ret.getCount();
			MusicFlowApp.getInstance().setTrackTotal(total);
			activity.pendingTracks = ret.getListObj();

			if (activity.pendingTracks != null && activity.pendingTracks.size() > 0) {
				activity.pendingName = ret.getSource_id();
				activity.animationDone = ret.getIs_login();
				if(activity.animationDone==1 && ret.getIs_favorite()==0){
				    activity.uiHandler.sendEmptyMessage(1);
				}else if (activity.animationDone==0 && ret.getIs_favorite()==0) {
				    activity.uiHandler.sendEmptyMessage(7);
				}else if (activity.animationDone==1 && ret.getIs_favorite()==1) {
				    activity.playlistName = ret.getPlay_name();
				    activity.uiHandler.sendEmptyMessage(3);
				}
			}else{
                activity.uiHandler.sendEmptyMessage(5);
            }
		}	
	}
}
