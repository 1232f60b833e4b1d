/*
 * Abstract base that keeps a raw list of debug items, with a nested XmlPullReader listener type.
 */
package com.jalritec.right.debugtools;

import java.util.ArrayList;

import com.meltavex.meet.utils.XmlPullReader;

/**
 * 调试配置项基类.
 */
public abstract class DebugInfoItems {

	protected ArrayList items = new ArrayList();

	/**
	 * 配置文件信息xml监听.
	 */
	static class XmlItemsListener implements XmlPullReader.XmlReaderListener {
	}
}
