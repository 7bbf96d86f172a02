/*
 * Background loop that advances the highlighted sentence of a VerticalScrollTextView, posts a
 * repaint to the view's handler after each step, sleeps, and wraps back to the first sentence at
 * the list's end.
 */
package com.bravavex.app.view;

class SentenceScrollTask implements Runnable 
{
    long scrollDelay;

    int sentenceIndex;
    boolean running;
    VerticalScrollTextView view;

    @Override
    public void run()
    {
        while(view.scrolling && running)
        {
        	long fudDelay = view.selectIndex(sentenceIndex);
            // selectIndex returns the index itself, so the pause between steps grows with the
            // sentence index.
            long passDelay = scrollDelay + fudDelay;
            view.handler.post(view.redrawRunnable);
            if(fudDelay == -1)break;
            try 
            {
				Thread.sleep(passDelay);
				sentenceIndex++;
				if(sentenceIndex == view.getList().size())sentenceIndex = 0;
			}
            catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
        }
    }
}
