// Stand-in for the absent GIS SDK: a styler whose styles can be switched on and off one by one.
package com.luciad.view.lightspeed.style.styler;

import java.util.Collection;

public interface ILspCustomizableStyler extends ILspStyler {

  Collection<TLspCustomizableStyle> getStyles();
}
