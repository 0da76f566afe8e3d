// Stand-in for Google Play billing's helper: what the user owns; nothing, here.
package com.android.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>();
    }
}
