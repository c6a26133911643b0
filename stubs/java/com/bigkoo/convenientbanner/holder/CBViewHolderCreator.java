/*
 * Stand-in for the ConvenientBanner library (com.bigkoo:convenientbanner, not served):
 * makes one Holder per banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
