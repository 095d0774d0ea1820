// Stand-in for the absent GIS SDK: an immutable style; a style is also a styler that gives every object itself.
package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;

public abstract class ALspStyle implements ILspStyler {

  private final int fKind;

  /**
   * @param aKind a number the subclass chooses; styles are equal only if their classes and kinds are
   */
  protected ALspStyle(int aKind) {
    fKind = aKind;
  }

  public abstract Builder<?> asBuilder();

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    aStyleCollector.objects(aObjects).styles(this).submit();
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject != null && aObject.getClass() == getClass() && ((ALspStyle) aObject).fKind == fKind;
  }

  @Override
  public int hashCode() {
    return 31 * getClass().hashCode() + fKind;
  }

  public abstract static class Builder<B extends Builder<B>> {

    /**
     * Copies every setting of aStyle this builder knows.
     */
    public abstract B all(ALspStyle aStyle);

    public abstract ALspStyle build();
  }
}
