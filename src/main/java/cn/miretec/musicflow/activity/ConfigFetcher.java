/*
 * Fetches server information on whatever thread runs it, and stores the returned map in
 * settingsMap only on status 0. Any other status keeps the previous settingsMap.
 */
package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class ConfigFetcher implements Runnable {

    final MusicMainActivity activity;

    ConfigFetcher(MusicMainActivity activity) {
        this.activity = activity;
    }

  @Override
  public void run() {
      RetStatus retStatus = MusicApi.getInstance().getInformation();
      if (retStatus.getStatus() == 0) {
          activity.settingsMap = retStatus.getMap();
      }
  }
}
