// Stand-in for Matisse's GlideEngine (library not served by any registry): the system picker draws its own
// thumbnails, so there is nothing for it to load.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
