/*
 * Runs a music search off the main thread and reports to the activity through pollHandler message
 * codes. The branch taken depends on hasSelectedTrack: with a selected track it sends 0, then 1 on
 * results or 5 on none; without one it sends 2, then 3 or 4. Each branch clears songList, records
 * the search terms on MusicFlowApp with page 1, refreshes device info, then asks for the first 50
 * results. The two branches differ only in their message codes.
 */
package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.util.ChannelUtils;
import cn.miretec.musicflow.util.DateFormatUtils;

class PlaylistLoader implements Runnable {

    final MusicMainActivity activity;

  /**
   * The search fields are fixed at construction and forwarded unchanged both to MusicFlowApp and
   * to searchMusic; none is checked here.
   */
  private String keyword;
  private String category;
  private String subcategory;
  private String artist;
  private String song;
  private String album;
  private String source;

  public PlaylistLoader(MusicMainActivity activity, String keyword, String category, String subcategory, String artist,
          String song, String album, String source) {
      this.activity = activity;
    this.keyword = keyword;
    this.category = category;
    this.subcategory = subcategory;
    this.artist = artist;
    this.song = song;
    this.album = album;
    this.source = source;
  }

  @Override
  public void run() {

    // Appending "" turns whatever getChannel returns into a String, so a null object becomes
    // "null".
    String channel = ChannelUtils.getChannel(activity) + "";

    // The start code, 0 or 2, is queued before the network call, so it reaches the handler before
    // the result code.
    if (activity.hasSelectedTrack()) {
        activity.pollHandler.sendEmptyMessage(0);
        // songList is cleared in place, not replaced, so any other holder of the same list sees it
        // empty while the search runs.
        if (activity.songList != null) {
            activity.songList.clear();
        }
      // The search state is reset to page 1 and saved on the app singleton before the request.
      MusicFlowApp.getInstance().setPageNumber(1);
      MusicFlowApp.getInstance().setKeyword(keyword);
      MusicFlowApp.getInstance().setCategory(category);
      MusicFlowApp.getInstance().setSubcategory(subcategory);
      MusicFlowApp.getInstance().setArtist(artist);
      MusicFlowApp.getInstance().setSong(song);
      MusicFlowApp.getInstance().setAlbum(album);
      // Runs before the request, which reads deviceId, deviceModel and timeZoneName from the
      // activity.
      activity.initDeviceInfo();
        // Page "1" and size "50" ask for the first page of 50 tracks. The total from getCount is
        // stored apart from songList.
        activity.retStatus = MusicApi.getInstance().searchMusic(keyword, "1", "50", category, subcategory, activity.deviceId, activity.deviceModel,
          activity.recognizedText, activity.timeZoneName, DateFormatUtils.currentTimestamp(), artist, song, album, "0", source, channel, "0");

        // A non-zero status reports not found and leaves songList as cleared above.
        if (activity.retStatus.getStatus() == 0) {
            int trackTotal = activity.retStatus.getCount();
        MusicFlowApp.getInstance().setTrackTotal(trackTotal);
            // The returned list may be null; the next check treats null the same as empty.
            activity.songList = activity.retStatus.getListObj();

            // Example: status 0 with 12 tracks sends 1. Status 0 with a null or empty list sends
            // 5, as does any non-zero status.
            if (activity.songList != null && activity.songList.size() > 0) {
          // The cache is cleared only when the new list is non-empty.
          MusicFlowApp.getInstance().getCache().clear();
          activity.pollHandler.sendEmptyMessage(1);
        } else {
          activity.pollHandler.sendEmptyMessage(5);
        }
      } else {
          activity.pollHandler.sendEmptyMessage(5);
      }

    } else {

        // Same steps as the branch above, but the activity receives 2, 3 and 4 instead of 0, 1 and
        // 5.
        activity.pollHandler.sendEmptyMessage(2);
        if (activity.songList != null) {
            activity.songList.clear();
        }
      MusicFlowApp.getInstance().setPageNumber(1);
      MusicFlowApp.getInstance().setKeyword(keyword);
      MusicFlowApp.getInstance().setCategory(category);
      MusicFlowApp.getInstance().setSubcategory(subcategory);
      MusicFlowApp.getInstance().setArtist(artist);
      MusicFlowApp.getInstance().setSong(song);
      MusicFlowApp.getInstance().setAlbum(album);
      activity.initDeviceInfo();
        activity.retStatus = MusicApi.getInstance().searchMusic(keyword, "1", "50", category, subcategory, activity.deviceId, activity.deviceModel,
          activity.recognizedText, activity.timeZoneName, DateFormatUtils.currentTimestamp(), artist, song, album, "0", source, channel, "0");

        if (activity.retStatus.getStatus() == 0) {
            int trackTotal = activity.retStatus.getCount();
        MusicFlowApp.getInstance().setTrackTotal(trackTotal);
            activity.songList = activity.retStatus.getListObj();

            if (activity.songList != null && activity.songList.size() > 0) {
          MusicFlowApp.getInstance().getCache().clear();
          activity.pollHandler.sendEmptyMessage(3);
        } else {
          activity.pollHandler.sendEmptyMessage(4);
        }
      } else {
          activity.pollHandler.sendEmptyMessage(4);
      }
    }
  }
}
