package cn.miretec.musicflow.activity;

import android.text.TextUtils;

import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class LyricsLoader implements Runnable {

    final MusicMainActivity activity;

  private String songId;

  public LyricsLoader(MusicMainActivity activity, String songId) {
      this.activity = activity;
    this.songId = songId;
  }

  @Override
  public void run() {

    RetStatus retStatus = MusicApi.getInstance().getLyric(songId);
      // Status 0 with non-empty text sets lrcPath and then sends message 8. Empty text sends 9,
      // and any other status sends nothing.
      if (retStatus.getStatus() == 0) {
            String rawLrc = (String)retStatus.getObj();
            if (!TextUtils.isEmpty(rawLrc)) {
                activity.lrcPath = activity.lyricsFileWriter.saveLrcFile(songId, rawLrc);
                activity.pollHandler.sendEmptyMessage(8);
            } else {
                activity.pollHandler.sendEmptyMessage(9);
            }
      }
  }
}
