// Stand-in for the absent GIS SDK: the base of the Lightspeed styles.
package com.luciad.view.lightspeed.style;

public abstract class ALspStyle {
}
