package com.jalritec.right.debugtools;

/**
 * 应用程序相关调试配置项
 */
public class AppInfoItems extends DebugInfoItems {
}
