// Stand-in for the cover-flow library's me.crosswall.lib.coverflow.CoverFlow: its Builder sets a
// ViewPager's page margin and a PageTransformer that shrinks the pages beside the current one
// and moves them closer by the space size.
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

    public static class Builder {
        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        /**
         * How much smaller a page one step away is: 0.3 draws it at 70 %.
         */
        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public void build() {
            viewPager.setPageMargin((int) pagerMargin);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float distance = Math.min(Math.abs(position), 1f);
                    float pageScale = 1f - scale * distance;
                    page.setScaleX(pageScale);
                    page.setScaleY(pageScale);
                    page.setTranslationX(-position * spaceSize);
                }
            });
        }
    }
}
