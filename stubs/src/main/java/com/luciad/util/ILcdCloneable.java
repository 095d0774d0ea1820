// Stand-in for the absent GIS SDK.
package com.luciad.util;

public interface ILcdCloneable extends Cloneable {
}
