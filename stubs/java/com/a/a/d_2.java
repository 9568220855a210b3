// Stand-in for the renamed Glide 4 names the image loader uses (com.a.a.*): hands on to the real Glide 4.9 on the
// class path (com.bumptech.glide).
// d_2: c(Context) = the Glide request manager of a context; b(source) starts a request for a URL string, a resource
// id or a Uri; a(g) applies options; a(ImageView) loads the image into the view.
package com.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.a.a.h.g;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class d_2 {

    private d_2() {
    }

    public static Requests c(Context context) {
        return new Requests(Glide.with(context));
    }

    public static final class Requests {
        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        public Request b(String url) {
            return new Request(manager.load(url));
        }

        public Request b(int resId) {
            return new Request(manager.load(Integer.valueOf(resId)));
        }

        public Request b(Uri uri) {
            return new Request(manager.load(uri));
        }
    }

    public static final class Request {
        private RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        public Request a(g options) {
            builder = builder.apply(options);
            return this;
        }

        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
