/*
 * Holds one view with a load state that moves from INIT to LOADING to FINISHED. Only FINISHED
 * counts as ready, and clearView drops the view reference without changing the state.
 */
package com.meituan.retail.elephant.web.preload.strategy;

public final class CachedView<T> {
    
    final static int FINISHED = 0x2;
    final static int LOADING = 0x1;
    final static int INIT = 0x0;
    
    public int state = INIT;
    public T view;
    
    public CachedView(T view) {
        this.view = view;
    }
    
    public boolean isReady() {
        return this.state == FINISHED;
    }
    
    public T getView() {
        return this.view;
    }
    
    public void markStarted() {
        this.state = LOADING;
    }
    
    public void markFinished() {
        this.state = FINISHED;
    }
    
    public void clearView() {
        this.view = null;
    }
}
