// Stand-in for the renamed Glide 4 names the image loader uses (com.a.a.*): hands on to the real Glide 4.9 on the
// class path (com.bumptech.glide).
// j: centre crop to the target size.
package com.a.a.d.d.a;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class j extends CenterCrop {
}
