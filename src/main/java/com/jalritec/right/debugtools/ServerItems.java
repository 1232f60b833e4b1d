package com.jalritec.right.debugtools;

/**
 * 服务类调试配置项.
 */
public class ServerItems extends DebugInfoItems {
}
