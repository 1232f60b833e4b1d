/*
 * Holds static lookup data for two sets of GIF emotions. emotionPaths maps each bracketed key to
 * the folder holding its images, while daimengEmotionKeys and jdgEmotionKeys give each set's keys
 * in a fixed order, which a HashMap does not keep. A key taken from either list resolves to its
 * folder through emotionPaths. The static blocks run once, in textual order, when the class
 * initializes.
 */
package com.jalritec.right.ui.emotion.gifemotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GifData {

	/**
	 * Starts empty and nothing here fills it. Every field is public, static and mutable, so a
	 * change made through one is seen by all users of the class.
	 */
	public static List emotionList = new ArrayList();
	
	/**
	 * Holds 32 entries, 16 per set. Keys must be unique because a repeated put replaces the
	 * earlier path. The same action in two sets stays distinct through its prefix, so [小象--尴尬] and
	 * [煎蛋锅--尴尬] are separate keys.
	 */
	public static HashMap emotionPaths = new HashMap();
	static{
		//        表情的名字
		//  	    and
		//        包含这套小表情的文件夹的路径
		emotionPaths.put("[小象--犯困]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.1");
		emotionPaths.put("[小象--尴尬]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.2");
		emotionPaths.put("[小象--害羞]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.3");
		emotionPaths.put("[小象--坏笑]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.4");
		emotionPaths.put("[小象--惊恐]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.5");
		emotionPaths.put("[小象--潜水]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.6");
		emotionPaths.put("[小象--郁闷]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.7");
		emotionPaths.put("[小象--抓狂]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.8");
		
		// This second group of 8 continues the daimeng numbering at 9 instead of restarting, so
		// both groups share one folder sequence from 1 to 16.
		emotionPaths.put("[长颈鹿--不理你]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.9");
		emotionPaths.put("[长颈鹿--呼啦圈]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.10");
		emotionPaths.put("[长颈鹿--紧张]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.11");
		emotionPaths.put("[长颈鹿--惊呆]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.12");
		emotionPaths.put("[长颈鹿--疼]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.13");
		emotionPaths.put("[长颈鹿--偷笑]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.14");
		emotionPaths.put("[长颈鹿--洗澡]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.15");
		emotionPaths.put("[长颈鹿--抓狂]", "daimengemotions/com.meltavex.concept.android.emotion.daimeng.16");

		// The jdg set restarts its numbering at 1, under its own jdgemotions folder.
		emotionPaths.put("[煎蛋锅--不是吧]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.1");
		emotionPaths.put("[煎蛋锅--擦汗]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.2");
		emotionPaths.put("[煎蛋锅--大哭]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.3");
		emotionPaths.put("[煎蛋锅--恶魔]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.4");
		emotionPaths.put("[煎蛋锅--发怒]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.5");
		emotionPaths.put("[煎蛋锅--翻滚]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.6");
		emotionPaths.put("[煎蛋锅--尴尬]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.7");
		emotionPaths.put("[煎蛋锅--哈哈]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.8");
		emotionPaths.put("[煎蛋锅--坏笑]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.9");
		emotionPaths.put("[煎蛋锅--可爱]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.10");
		emotionPaths.put("[煎蛋锅--悄悄]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.11");
		emotionPaths.put("[煎蛋锅--色眯眯]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.12");
		emotionPaths.put("[煎蛋锅--耍酷]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.13");
		emotionPaths.put("[煎蛋锅--调皮]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.14");
		emotionPaths.put("[煎蛋锅--偷笑]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.15");
		emotionPaths.put("[煎蛋锅--转圈]", "jdgemotions/com.meltavex.concept.android.emotion.jdg.16");
	}
	
	/**
	 * Order matches the folder numbering: the key at index k maps to the path ending in k+1. For
	 * example, index 9, [长颈鹿--呼啦圈], resolves to the daimeng.10 folder. A new emotion needs an
	 * entry in both this list and emotionPaths, or its lookup returns null.
	 */
	public static List daimengEmotionKeys = new ArrayList();
	static{
		daimengEmotionKeys.add("[小象--犯困]");
		daimengEmotionKeys.add("[小象--尴尬]");
		daimengEmotionKeys.add("[小象--害羞]");
		daimengEmotionKeys.add("[小象--坏笑]");
		daimengEmotionKeys.add("[小象--惊恐]");
		daimengEmotionKeys.add("[小象--潜水]");
		daimengEmotionKeys.add("[小象--郁闷]");
		daimengEmotionKeys.add("[小象--抓狂]");
		daimengEmotionKeys.add("[长颈鹿--不理你]");
		daimengEmotionKeys.add("[长颈鹿--呼啦圈]");
		daimengEmotionKeys.add("[长颈鹿--紧张]");
		daimengEmotionKeys.add("[长颈鹿--惊呆]");
		daimengEmotionKeys.add("[长颈鹿--疼]");
		daimengEmotionKeys.add("[长颈鹿--偷笑]");
		daimengEmotionKeys.add("[长颈鹿--洗澡]");
		daimengEmotionKeys.add("[长颈鹿--抓狂]");
		
	}
	/**
	 * Follows the same rule as the daimeng list: index 0, [煎蛋锅--不是吧], resolves to jdg.1, and index
	 * 15 resolves to jdg.16.
	 */
	public static List jdgEmotionKeys = new ArrayList();
	static{
		jdgEmotionKeys.add("[煎蛋锅--不是吧]");
		jdgEmotionKeys.add("[煎蛋锅--擦汗]");
		jdgEmotionKeys.add("[煎蛋锅--大哭]");
		jdgEmotionKeys.add("[煎蛋锅--恶魔]");
		jdgEmotionKeys.add("[煎蛋锅--发怒]");
		jdgEmotionKeys.add("[煎蛋锅--翻滚]");
		jdgEmotionKeys.add("[煎蛋锅--尴尬]");
		jdgEmotionKeys.add("[煎蛋锅--哈哈]");
		jdgEmotionKeys.add("[煎蛋锅--坏笑]");
		jdgEmotionKeys.add("[煎蛋锅--可爱]");
		jdgEmotionKeys.add("[煎蛋锅--悄悄]");
		jdgEmotionKeys.add("[煎蛋锅--色眯眯]");
		jdgEmotionKeys.add("[煎蛋锅--耍酷]");
		jdgEmotionKeys.add("[煎蛋锅--调皮]");
		jdgEmotionKeys.add("[煎蛋锅--偷笑]");
		jdgEmotionKeys.add("[煎蛋锅--转圈]");
		
	}
	
}
