// Plain stand-in for the base of the adapter an app hands to the titans web container at init (an engine not rebuilt here); the stand-in container asks it nothing.
package com.sankuai.titans.base;

public abstract class TitansAdapter {
}
