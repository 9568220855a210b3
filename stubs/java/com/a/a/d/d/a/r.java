// Stand-in for the renamed Glide 4 names the image loader uses (com.a.a.*): hands on to the real Glide 4.9 on the
// class path (com.bumptech.glide).
// r: fit the whole image inside the target size.
package com.a.a.d.d.a;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

public class r extends FitCenter {
}
