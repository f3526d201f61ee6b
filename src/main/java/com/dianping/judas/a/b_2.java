package com.dianping.judas.a;

/**
 * A page that the Judas tracker reports as a page of its own (the discount goods list); the page's
 * id is BaseActivity's getPageId. No member of it is called in the tree.
 */
public interface b_2 {
}
