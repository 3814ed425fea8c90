package com.britevel.dbapi.menus;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.GlobalDBAPIEvents;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Menu action that fires command 262144 for the node selected in the map, passing the menu's
 * invoker and the node's name. Does nothing when menus has no apiEvents.
 */
class MapContextMenus$1
   extends AbstractAction {

   private final MapContextMenus menus;

   MapContextMenus$1(MapContextMenus menus0, String name) {
      super(name);
      menus = menus0;
   }

   public void actionPerformed(ActionEvent e) {
      if (menus.apiEvents != null) {
         DBAPIEvent dbapiEvent =

            menus.apiEvents.
            getSelectedObject(GlobalDBAPIEvents.
                              SELECTION_MAP);
         // With no map selection, an error dialog titled View Properties Error is shown instead.
         if (dbapiEvent != null) {
            menus.apiEvents.
               firePerformCommand(
                  dbapiEvent.getRecno(),
                  menus.getInvoker(),
                  null,

                  262144,

                  dbapiEvent.getObjName());
         } else {
            CRCToolkit.showMessage(
               "View Properties Error", "Error: No node selected.",
               JOptionPane.ERROR_MESSAGE);
         }
      }
   }
}
