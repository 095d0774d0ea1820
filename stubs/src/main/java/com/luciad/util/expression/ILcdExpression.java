// Stand-in for the absent GIS SDK: an expression evaluated by the renderer.
package com.luciad.util.expression;

public interface ILcdExpression {
}
