/*
 * Callback handed the log controller each time the remote service connects.
 */
package com.dw.loghub.log;

public interface OnLogControllerInitialized {
  void onLogControllerInitialized(LogController controller);
}
