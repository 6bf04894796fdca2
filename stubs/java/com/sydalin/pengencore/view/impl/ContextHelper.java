// Stand-in for the vector-graphics core's command helper (the renderer is not here): the name
// of the command that a drawing view's touches run.
package com.sydalin.pengencore.view.impl;

import com.sydalin.pengencore.view.StdGraphView;

public class ContextHelper {
  public static String getCommand(StdGraphView creator) {
    return creator.getCommand();
  }
}
