// Stand-in for ConvenientBanner's OnItemClickListener (library not served by any registry): told the
// data position of a tapped page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
