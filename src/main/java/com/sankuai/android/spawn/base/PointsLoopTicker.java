/*
 * Animates a PointsLoopView by reading and changing the view's public fields: each tick sets the
 * text to baseText plus a number of dots chosen by the view's step counter, advances step, and
 * posts the view's ticker again through the view's handler.
 */
package com.sankuai.android.spawn.base;

public final class PointsLoopTicker implements Runnable
{
    public final PointsLoopView view;


    public PointsLoopTicker(PointsLoopView view)
    {
        this.view = view;
    }

    // Cycles one, two and three trailing dots and the plain text, every 600 ms while not stopped.
    @Override
    public final void run()
    {
        if(!view.stopped)
        {
            // Reducing step modulo 4 keeps the switch within its four cases, e.g. step 5 becomes 1
            // and shows two dots; a negative step keeps its sign under % and falls to the
            // plain-text default.
            view.step = view.step % 4;
            switch (view.step)
            {
                case PointsLoopView.ZERO: view.setText(view.baseText + ".");break;
                case 1: view.setText(view.baseText + "..");break;
                case 2: view.setText(view.baseText + "...");break;
                default: view.setText(view.baseText);break;
            }
            view.step++;
            // The next tick is posted as view.ticker rather than this, so the loop continues
            // through whichever ticker the view currently holds.
            if(view.handler != null)
                view.handler.postDelayed(view.ticker, 600);
        }
    }
}
