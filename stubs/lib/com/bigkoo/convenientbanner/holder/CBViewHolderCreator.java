// Stand-in for ConvenientBanner's CBViewHolderCreator (library not served by any registry): makes a
// new Holder for each page view.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
