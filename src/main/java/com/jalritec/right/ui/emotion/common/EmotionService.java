/*
 * Builds the pages of the emotion picker and handles picks from them. createPages makes one grid
 * per emotion group, padded so the last cell deletes, and createGifPages splits GIF emotions into
 * pages of eight. Grid taps reach onEmotionClick, which inserts the emotion at the cursor of the
 * EditText given to setEditText and records it in recentEmotions. flushRecent later writes those
 * recents to the local store and clears them, and syncEmotions deletes local recents that the
 * remote store no longer lists.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.jalritec.right.ui.emotion.Emotion;
import com.jalritec.right.ui.emotion.RenrenEmotionTools;

import java.util.ArrayList;
import java.util.List;
import com.jalritec.right.R;

public class EmotionService
{
  private EmotionDao localDao;
  /**
   * Holds the most recent emotion last, with at most 20 entries; addRecent fills it and
   * flushRecent empties it.
   */
  public List recentEmotions = new ArrayList();
  private LayoutInflater inflater;
  private RenRenEmotionDao remoteDao;
  private Context context;
  private EditText editText;

  public EmotionService(Context context)
  {
    this.localDao = new EmotionDao(context);
    this.remoteDao = new RenRenEmotionDao(context);
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  public List createPages(List groups)
  {
    List pages = new ArrayList();
    // Each group list is padded in place, so the caller's lists grow to 21 entries.
    for (List emotions : (List<List>) groups)
    {
      View view = this.inflater.inflate(R.layout.viewpage_item, null);
      // pad every page to 21 cells, the last one being the delete key
      if (emotions.size() == 20)
        emotions.add(new Emotion("test"));
      else
      {
        // A group of 15 gets 6 fillers named "0" to "5"; with more than 21 entries j is negative
        // and nothing is added.
        int j = 21 - emotions.size();
        for (int i = 0; i < j; i++)
          emotions.add(new Emotion(i + ""));
      }
      GridView gridView = (GridView)view.findViewById(R.id.gridview);
      gridView.setAdapter(new ImageAdapter(this.context, emotions));
      gridView.setOnItemClickListener(new EmotionService$1(this, gridView));
      gridView.setOnTouchListener(new EmotionService$2(this));
      pages.add(view);
    }
    return pages;
  }

  public List createGifPages(List emotions, EmotionComponent.CoolEmotionSelectListener listener)
  {
    List pages = new ArrayList();
    // Ceiling division: 19 emotions give 2 here, then 3 because 16 is less than 19; an empty list
    // gives no pages.
    int pageCount = emotions.size() / 8;
    if (pageCount * 8 < emotions.size())
      pageCount += 1;
    for (int i = 0; i < pageCount; i++)
    {
      // Full pages take 8 emotions and the last page takes the rest, for example 19 - 2 * 8 = 3 on
      // the third page.
      int count = emotions.size() > (i + 1) * 8 ? 8 : emotions.size() - i * 8;
      List pageEmotions = new ArrayList();
      for (int m = 0; m < count; m++)
        pageEmotions.add(emotions.get(i * 8 + m));
      View view = this.inflater.inflate(R.layout.viewpage_gifitem, null);
      GifImageAdapter adapter = new GifImageAdapter(this.context, pageEmotions);
      adapter.setSelectListener(listener);
      GridView gridView = (GridView)view.findViewById(R.id.gridview);
      gridView.setAdapter(adapter);
      gridView.setOnTouchListener(new EmotionService$3(this));
      pages.add(view);
    }
    Log.d("EmotionService", "list size " + pages.size());
    return pages;
  }

  public void flushRecent()
  {
    System.currentTimeMillis();
    // Each recent emotion is stored through toggleEmotion, oldest first, and the list is then
    // cleared so the next flush does not store them again.
    if ((this.recentEmotions != null) && (this.recentEmotions.size() > 0))
    {
      for (Emotion emotion : (List<Emotion>) this.recentEmotions)
      {
        toggleEmotion(emotion);
      }
      System.currentTimeMillis();
      this.recentEmotions.clear();
    }
  }

  public void setEditText(EditText editText)
  {
    this.editText = editText;
  }

  public void onEmotionClick(GridView gridView, View view, int position)
  {
    // Because createPages pads every page, this is the 21st cell, the delete key.
    if (position == gridView.getCount() - 1)
    {
      // Empty text does nothing; otherwise the work goes to ImageSpanManager with the emotion
      // pattern and the remote store's names.
      if (!this.editText.getText().toString().equals(""))
        new ImageSpanManager(this.context).onTextChanged(this.editText, ImageSpanManager.EMOTION_PATTERN, this.remoteDao.emotionNames);
    }
    else
    {
      Emotion emotion = (Emotion)((EmotionHolder)view.getTag()).tag;
      if ((emotion != null) && (this.editText != null))
      {
        // Inserts at the selection start without replacing any selected text.
        int i = this.editText.getSelectionStart();
        SpannableString spannable = RenrenEmotionTools.toSpannable(emotion.getCode());
        this.editText.getText().insert(i, spannable);
        addRecent(emotion);
      }
    }
  }

  public void toggleEmotion(Emotion emotion)
  {
    // Known emotions only get a new time and unknown ones are saved; when the cache is not loaded
    // yet, this call only loads the groups.
    if (this.localDao.emotionCache == null)
      this.localDao.loadEmotionGroups();
    else if (this.localDao.emotionCache.contains(emotion))
      this.localDao.updateEmotionTime(emotion);
    else
      this.localDao.saveEmotion(emotion);
  }

  public List getRemoteEmotions()
  {
    return this.remoteDao.loadEmotions();
  }

  public void addRecent(Emotion emotion)
  {
    // keeps at most 20 entries, the latest one last
    if (this.recentEmotions.size() == 20)
    {
      // In a full list, a repeat moves to the end and a new emotion drops the oldest at index 0,
      // so the size stays 20.
      if (this.recentEmotions.contains(emotion))
      {
        this.recentEmotions.remove(emotion);
        this.recentEmotions.add(emotion);
      }
      else
      {
        this.recentEmotions.remove(0);
        this.recentEmotions.add(emotion);
      }
    }
    else if (!this.recentEmotions.contains(emotion))
    {
      this.recentEmotions.add(emotion);
    }
    else
    {
      this.recentEmotions.remove(emotion);
      this.recentEmotions.add(emotion);
    }
  }

  public List getLocalEmotions()
  {
    return this.localDao.loadEmotionGroups();
  }

  public void syncEmotions()
  {
    System.currentTimeMillis();
    // Local recents missing from the remote query are deleted; when there are no local recents,
    // the remote store is not queried at all.
    List localEmotions = this.localDao.loadRecentEmotions();
    if (localEmotions.size() != 0)
    {
      List remoteEmotions = this.remoteDao.queryEmotions();
      for (Emotion emotion : (List<Emotion>) localEmotions)
      {
        if (!remoteEmotions.contains(emotion))
          this.localDao.deleteEmotion(emotion);
      }
      System.currentTimeMillis();
    }
  }
}
