// Stand-in for the absent GIS SDK: a hint trading painting quality against speed.
package com.luciad.view.lightspeed;

public enum ELspQualityHint {
  NICEST,
  FASTEST
}
