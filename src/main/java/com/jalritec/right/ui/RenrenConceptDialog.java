/*
 * Builds a white, rounded-corner dialog entirely in code. The title, message, item list and
 * two-button bar are all created up front and hidden, and each setter fills one part and makes it
 * visible. Builder only collects values. create() replays them onto a new dialog, and for the
 * items and for each button it prefers the DialogInterface listener when one was given, otherwise
 * it uses the View or AdapterView one. A dialog holding nothing but items is moved to the bottom
 * of the screen.
 */
package com.jalritec.right.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The app's own dialog: an optional title, an optional message, an optional list of items and
 * up to two buttons (negative on the left, positive on the right). Built with {@link Builder}.
 * Clicking an item or a button dismisses the dialog first, then calls the listener. Whether a
 * touch outside cancels it is set with the framework's setCanceledOnTouchOutside.
 */
public class RenrenConceptDialog extends Dialog {
	/**
	 * Every part is made once in the constructor and never replaced. Visibility alone records
	 * which parts are in use.
	 */
	private final LinearLayout root;
	private final TextView titleView;
	private final TextView messageView;
	private final ListView itemList;
	private final LinearLayout buttonBar;
	private final Button negativeButton;
	private final Button positiveButton;

	public RenrenConceptDialog(Context context) {
		super(context);
		// Must run before setContentView below; the framework throws if a window feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
			// The window itself is transparent, so only the rounded white background of root shows
			// and the default dialog frame does not appear behind the corners.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// 16dp of padding. At density 2.0 this is 32 px.
		int pad = dp(context, 16);

		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(context, 6));
		root.setBackgroundDrawable(bg);
		// Keeps the dialog at least 280dp wide even when the title and buttons are short.
		root.setMinimumWidth(dp(context, 280));

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(0xFF333333);
		titleView.setPadding(pad, pad, pad, pad / 2);
		// GONE rather than INVISIBLE, so a part that is never set takes no space in the column.
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(0xFF555555);
		messageView.setPadding(pad, pad, pad, pad);
		messageView.setVisibility(View.GONE);
		root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		itemList = new ListView(context);
		itemList.setVisibility(View.GONE);
		root.addView(itemList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		// The bar stays hidden until bindButton shows it, so a dialog without buttons has no empty
		// strip at the bottom.
		buttonBar.setVisibility(View.GONE);
		negativeButton = new Button(context);
		negativeButton.setVisibility(View.GONE);
		negativeButton.setTextColor(0xFF666666);
		positiveButton = new Button(context);
		positiveButton.setVisibility(View.GONE);
		positiveButton.setTextColor(0xFF2FB8A5);
		// Width 0 with weight 1 makes the two buttons share the bar equally. When only one is
		// visible it takes the full width, because LinearLayout skips GONE children when it shares
		// out weight.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		// Added first, so the negative button is always on the left, whatever order the setters
		// are called in.
		buttonBar.addView(negativeButton, lp);
		buttonBar.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		// Outside touches cancel by default. A caller can still turn this off after create().
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Converts dp to pixels, rounding half up by adding 0.5 before truncating. For example, 6dp at
	 * density 0.75 gives 4.5 + 0.5 = 5 px.
	 */
	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// A null or empty title hides the title view, so passing "" removes a title that was set
		// earlier.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getText(titleId));
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getText(messageId));
	}

	/** Items as a list; a click dismisses the dialog, then calls listener.onItemClick. */
	public void setItems(CharSequence[] items, final AdapterView.OnItemClickListener listener) {
		// A null or empty array clears the adapter and hides the list, and the listener is
		// ignored.
		if (items == null || items.length == 0) {
			itemList.setAdapter(null);
			itemList.setVisibility(View.GONE);
			return;
		}
		itemList.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
				android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast holds because simple_list_item_1 is a single TextView. The dark text
				// colour is forced so rows stay readable on the white background whatever the
				// theme's default text colour is.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setTextColor(0xFF333333);
				return row;
			}
		});
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		itemList.setVisibility(View.VISIBLE);
	}

	/** Items whose clicks go to a DialogInterface listener, as with AlertDialog. */
	public void setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
		// Adapts an AlertDialog-style listener: the row position becomes "which". It goes through
		// the other setItems, so dismissal still happens before the listener runs.
		setItems(items, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onClick(RenrenConceptDialog.this, position);
				}
			}
		});
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		bindButton(positiveButton, text, listener);
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		bindButton(negativeButton, text, listener);
	}

	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		// The listener receives this dialog and BUTTON_POSITIVE, as it would from an AlertDialog.
		bindButton(positiveButton, text, wrap(listener, DialogInterface.BUTTON_POSITIVE));
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		bindButton(negativeButton, text, wrap(listener, DialogInterface.BUTTON_NEGATIVE));
	}

	private View.OnClickListener wrap(final DialogInterface.OnClickListener listener, final int which) {
		// A null listener yields null. bindButton then still shows the button, which only
		// dismisses the dialog when clicked.
		if (listener == null) {
			return null;
		}
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(RenrenConceptDialog.this, which);
			}
		};
	}

	/**
	 * Calling this again replaces the text and handler. Once shown, the button and the bar stay
	 * visible.
	 */
	private void bindButton(Button button, CharSequence text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		buttonBar.setVisibility(View.VISIBLE);
		// Every button click dismisses the dialog before the caller's listener runs, so the
		// listener already sees the dialog gone.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * Collects the parts of a RenrenConceptDialog. Text may be given as a string or a string
	 * resource id; create() builds the dialog (it is not shown yet).
	 */
	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence[] items;
		/**
		 * For the items and for each button, the View/AdapterView listener and the DialogInterface
		 * listener are exclusive. Each setter stores one and clears the other, so the last call
		 * wins.
		 */
		private AdapterView.OnItemClickListener itemListener;
		private DialogInterface.OnClickListener itemDialogListener;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private View.OnClickListener positiveListener;
		private View.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveDialogListener;
		private DialogInterface.OnClickListener negativeDialogListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			return setTitle(context.getText(titleId));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(context.getText(messageId));
		}

		public Builder setItems(CharSequence[] items, AdapterView.OnItemClickListener listener) {
			this.items = items;
			this.itemListener = listener;
			this.itemDialogListener = null;
			return this;
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemDialogListener = listener;
			this.itemListener = null;
			return this;
		}

		/**
		 * A string-array resource is resolved here. An unknown id throws
		 * Resources.NotFoundException.
		 */
		public Builder setItems(int itemsId, AdapterView.OnItemClickListener listener) {
			return setItems(context.getResources().getTextArray(itemsId), listener);
		}

		public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			this.positiveDialogListener = null;
			return this;
		}

		public Builder setPositiveButton(int textId, View.OnClickListener listener) {
			return setPositiveButton(context.getText(textId), listener);
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveDialogListener = listener;
			this.positiveListener = null;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			this.negativeDialogListener = null;
			return this;
		}

		public Builder setNegativeButton(int textId, View.OnClickListener listener) {
			return setNegativeButton(context.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeDialogListener = listener;
			this.negativeListener = null;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(textId), listener);
		}

		/**
		 * Applies the parts in order: title, message, items, negative button, positive button. Any
		 * part left null stays hidden.
		 */
		public RenrenConceptDialog create() {
			RenrenConceptDialog dialog = new RenrenConceptDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (items != null) {
				// The static type of the field picks the overload. If both item listeners are
				// null, the AdapterView variant is called with null, and item clicks only dismiss
				// the dialog.
				if (itemDialogListener != null) {
					dialog.setItems(items, itemDialogListener);
				} else {
					dialog.setItems(items, itemListener);
				}
			}
			// A button is shown only when its text was given. A listener set with null text is
			// dropped.
			if (negativeText != null) {
				if (negativeDialogListener != null) {
					dialog.setNegativeButton(negativeText, negativeDialogListener);
				} else {
					dialog.setNegativeButton(negativeText, negativeListener);
				}
			}
			if (positiveText != null) {
				if (positiveDialogListener != null) {
					dialog.setPositiveButton(positiveText, positiveDialogListener);
				} else {
					dialog.setPositiveButton(positiveText, positiveListener);
				}
			}
			// Only a dialog with items and no title, message or buttons moves to the bottom.
			// Adding any of those leaves the window at its default gravity.
			if (items != null && title == null && message == null && positiveText == null && negativeText == null) {
				// A plain item menu sits at the bottom of the screen.
				Window window = dialog.getWindow();
				if (window != null) {
					window.setGravity(Gravity.BOTTOM);
				}
			}
			// The dialog is returned unshown; the caller must call show().
			return dialog;
		}
	}
}
