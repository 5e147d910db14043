/*
 * A Runnable, run on its own thread by PlaybackController, that searches for one page of tracks.
 * It builds the request from the given query fields and the device and channel info held by
 * MusicFlowApp. On status 0 it records the result count as the track total. Any non-empty page is
 * appended to the shared playList and message 1 is posted to the app handler.
 */
package cn.miretec.musicflow;

import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;
import cn.miretec.musicflow.util.DateFormatUtils;

/**
 * Fetches the track list. The request parameters are same as
 * the input of this constructor.
 * 
 */
class TrackFetchTask implements Runnable {

	final PlaybackController controller;
	private String keyword;

	private String category;
	private String subcategory;
	private int page;
	private String artist;
	private String song;
	private String album;

	public TrackFetchTask(PlaybackController controller, String keyword, String category, String subcategory, int page, String artist, String song,
			String album) {
		this.controller = controller;
		this.keyword = keyword;

		this.category = category;
		this.subcategory = subcategory;
		this.page = page;
		this.artist = artist;
		this.song = song;
		this.album = album;
	}

	@Override
	public void run() {

    // The keyword is passed in two argument positions, and the page number is sent as a string.
    RetStatus retStatus = MusicApi.getInstance().searchMusic(keyword,
				String.valueOf(page), controller.app.pageLimit, category, subcategory, controller.app.deviceId, controller.app.deviceModel,
				keyword, controller.app.timeZoneName, DateFormatUtils.currentTimestamp(), artist, song,
				album, "0", "0", controller.app.appChannel, "");
		// Any other status is ignored: the track total and the playList stay unchanged.
		if(retStatus.getStatus() == 0){
			int count = retStatus.getCount();
			controller.app.setTrackTotal(count);
			controller.app.trackList = retStatus.getListObj();
			if(controller.app.trackList != null && controller.app.trackList.size() > 0){
				// This appends from the worker thread; the handler message then lets the main
				// thread react.
				controller.app.playList.addTracks(controller.app.trackList);
			  controller.app.handler.sendEmptyMessage(1);
			}
		}
	}
}
