// Stand-in for the absent GIS SDK: a question to the painters of a layer (what is touched, what are the bounds).
package com.luciad.view.lightspeed.query;

public abstract class ALspPaintQuery<T> {
}
