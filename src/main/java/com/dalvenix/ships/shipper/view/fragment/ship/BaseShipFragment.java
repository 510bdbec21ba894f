package com.dalvenix.ships.shipper.view.fragment.ship;

import android.support.v4.app.Fragment;

/**
 * Base for ship screens that the host activity asks first when back is pressed.
 */
public abstract class BaseShipFragment extends Fragment
{
    public static final int NEXT = 0;
    public static final int BACK = 1;
    
    /**
     * Phan xu ly back
     * @return Neu false thi activity xu ly tiep phan back.
     *              Nguoc lai thi tu xu ly
     */
    public abstract boolean onKeyBack();
}
