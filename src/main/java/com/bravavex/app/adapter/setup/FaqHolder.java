/*
 * Holds the single text view of a numbered-text row, stored in the row's tag.
 */
package com.bravavex.app.adapter.setup;

import android.widget.TextView;

class FaqHolder {

  TextView faqText;
}
