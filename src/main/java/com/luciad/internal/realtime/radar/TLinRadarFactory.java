/*
 * Holds a replaceable singleton that creates TLinRadar instances: set swaps the instance that get
 * returns, and subclasses can override create.
 */
package com.luciad.internal.realtime.radar;

import com.luciad.datamodel.TLcdDataType;

public class TLinRadarFactory {

  protected TLinRadarFactory(){
  }

  private static TLinRadarFactory instance = new TLinRadarFactory();

  public static TLinRadarFactory get(){
    return instance;
  }

  public static void set(TLinRadarFactory aRadarFactory){
    instance = aRadarFactory;
  }

  public TLinRadar create(TLcdDataType aDataType){
    return new TLinRadar(aDataType);
  }
}
