/*
 * Repaints a VerticalScrollTextView by calling invalidate() when posted to the view's Handler.
 */
package com.bravavex.app.view;

class VerticalScrollRedrawRunnable implements Runnable
{
    final VerticalScrollTextView view;
    VerticalScrollRedrawRunnable(VerticalScrollTextView view)
    {
        this.view = view;
    }
    
	@Override
	public void run() 
	{
		view.invalidate();
	}

}
