/*
 * Holds the views of one inflated page so that getView can rebind them without inflating again.
 */
package com.jalritec.right.meet;

import java.util.ArrayList;

class LabelChooseAdapter$Holder {
	public ArrayList rowLayouts;
	public ArrayList labelViews;
	public ArrayList headerViews;

	LabelChooseAdapter$Holder() {

	}
}
