// Stand-in for Fragmentation's ISupportFragment (library not served by any registry): the type every
// screen is passed around as, with the result code the screens use.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    int RESULT_OK = -1;
}
