/*
 * Base support-library fragment that holds a MenuSidebarModel, which callers set and read through
 * plain accessors so subclasses can use it as their menu entry.
 */
package com.dalvenix.ships.shipper.view.fragment;

import android.support.v4.app.Fragment;

import com.dalvenix.ships.shipper.model.MenuSidebarModel;

public class BaseFragment extends Fragment
{
    protected MenuSidebarModel menuObject;
    
    public MenuSidebarModel getMenuObject()
    {
        return menuObject;
    }

    
    public void setMenuObject(MenuSidebarModel menuObject)
    {
        this.menuObject = menuObject;
    }

}
