package com.jalritec.right.view;

public enum ComplexShadow$Type
{
	TYPE_NEWSFEED(1), // newsfeed cell shadow
	TYPE_AUDIO_WIDGET(2); // audio widget shadow

	private int value;

	private ComplexShadow$Type(int value)
	{
		this.value = value;
	}

	/**
	 * Maps given value (int) to the appropriate type
	 *
	 * @param val
	 *            integer value of the type
	 * @return matching type if mapping was successful, null otherwise
	 */
	public static ComplexShadow$Type fromValue(int val)
	{
		// Value 1 and value 2 map to the two types; any other value yields null.
		if(TYPE_NEWSFEED.value == val)
			return TYPE_NEWSFEED;
		if(TYPE_AUDIO_WIDGET.value == val)
			return TYPE_AUDIO_WIDGET;
		else
			return null;
	}
}
