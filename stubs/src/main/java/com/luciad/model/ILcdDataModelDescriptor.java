// Stand-in for the absent GIS SDK: a model descriptor naming the data types of the model's elements.
package com.luciad.model;

import com.luciad.datamodel.TLcdDataType;

import java.util.Set;

public interface ILcdDataModelDescriptor extends ILcdModelDescriptor {

  Set<TLcdDataType> getModelElementTypes();
}
