package com.dw.loghub.log;

import java.util.Map;

/**
 * Contract shared by the in-process delegate and the AIDL-backed one, so callers need not know
 * which mode is active.
 */
public interface LogController {

  /**
   * 修改上传url（可选）
   *
   * @param urlPath 上传url
   * @param initNetWorkManager 是否初始化网络层
   */
  void setUrlPath(String urlPath, boolean initNetWorkManager);

  /**
   * 设置用户账号（可选）
   */
  void setUserAccount(String userId, String subAccount);

  /**
   * 设置渠道标记（可选）
   */
  void setChannel(String channel);

  /**
   * 更新app版本名称及版本号（可选）
   */
  void setAppVersion(String version, int code);

  /**
   * 开启调试日志
   */
  void turnOnDebugLog();

  /**
   * 关闭调试日志
   */
  void turnOffDebugLog();

  /**
   * 清理过期数据
   */
  void clearExpiredData(boolean clear);

  /**
   * 是否检查保存到数据库
   */
  void checkSaveToDb(boolean save);

  /**
   * 发送日志
   */
  void sendLog(Map<String, String> logContent);

  /**
   * 清除所有本地日志（慎用）
   */
  void clearAllLog();

  /**
   * 立即上传日志到远端
   */
  void startUploadTask();

  /**
   * 销毁
   */
  void destroy();

  /**
   * 打印调试信息
   */
  void debugInfo();
}
