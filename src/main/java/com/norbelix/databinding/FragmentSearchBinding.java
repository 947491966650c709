/*
 * Looks up twelve child views in an inflated fragment_search layout and keeps them, together with
 * the FrameLayout root, as final references. Callers can use one of the two inflate overloads,
 * which both end in bind, or pass an already inflated view straight to bind. bind resolves every
 * id before it builds the object, so a binding exists only when all twelve views were found. The
 * first missing view stops the process with a NullPointerException instead. The instance holds no
 * other state, and nothing in it changes after construction.
 */
package com.norbelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.norbelix.R;

/**
 * ViewBinding for fragment_search.xml
 */
public final class FragmentSearchBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot, which returns it typed as
     * FrameLayout rather than as a plain View.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Public view fields are final and assigned once by the constructor. Because bind throws
     * rather than passing null, none of them is ever null on a built instance.
     */
    @NonNull
    public final LinearLayout areaPoweredBy;

    @NonNull
    public final Button btnListenCancel;

    @NonNull
    public final ImageView ivWhosampleLogo;

    /**
     * The found view must be a ViewPager or a subclass. The generic return of findChildViewById is
     * cast at assignment, so a view of another class under pager_search throws ClassCastException.
     */
    @NonNull
    public final ViewPager pagerSearch;

    @NonNull
    public final ImageView recordSpin;

    @NonNull
    public final LinearLayout searchWrapper;

    @NonNull
    public final LinearLayout tapToListenArea;

    @NonNull
    public final TextView tvListenPowered;

    @NonNull
    public final TextView tvListenProBadge;

    @NonNull
    public final TextView tvListenSubtitle;

    @NonNull
    public final TextView tvListenTitle1;

    @NonNull
    public final TextView tvListenTitle2;

    /**
     * Private, so bind is the only way to create an instance. The arguments arrive in the same
     * order as the fields are declared.
     */
    private FragmentSearchBinding(@NonNull FrameLayout rootView,
                                  @NonNull LinearLayout areaPoweredBy,
                                  @NonNull Button btnListenCancel,
                                  @NonNull ImageView ivWhosampleLogo,
                                  @NonNull ViewPager pagerSearch,
                                  @NonNull ImageView recordSpin,
                                  @NonNull LinearLayout searchWrapper,
                                  @NonNull LinearLayout tapToListenArea,
                                  @NonNull TextView tvListenPowered,
                                  @NonNull TextView tvListenProBadge,
                                  @NonNull TextView tvListenSubtitle,
                                  @NonNull TextView tvListenTitle1,
                                  @NonNull TextView tvListenTitle2) {
        this.rootView = rootView;
        this.areaPoweredBy = areaPoweredBy;
        this.btnListenCancel = btnListenCancel;
        this.ivWhosampleLogo = ivWhosampleLogo;
        this.pagerSearch = pagerSearch;
        this.recordSpin = recordSpin;
        this.searchWrapper = searchWrapper;
        this.tapToListenArea = tapToListenArea;
        this.tvListenPowered = tvListenPowered;
        this.tvListenProBadge = tvListenProBadge;
        this.tvListenSubtitle = tvListenSubtitle;
        this.tvListenTitle1 = tvListenTitle1;
        this.tvListenTitle2 = tvListenTitle2;
    }

    /**
     * Returns the root with its FrameLayout type, so callers can use FrameLayout methods without
     * casting.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching. The root therefore gets no layout params from
     * a container, and the caller must add it somewhere itself.
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because with true it is dereferenced
     * for addView.
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Attach is always passed as false, and the view is added separately below. This keeps
        // root as the layout's own root view rather than parent, which bind needs both to search
        // the children and to cast the root. A non-null parent still supplies layout params for
        // root.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view that already holds this layout's tree, not only on one produced by
     * inflate.
     */
    @NonNull
    public static FragmentSearchBinding bind(@NonNull View rootView) {
        // One variable is reused for every lookup, so the shared error message names whichever id
        // was being searched when a lookup returned null.
        int id;

        // Each lookup searches under rootView, and a null result means the id is absent.
        // getResourceName then turns the int id into a readable resource name for the message.
        // Lookups run in declaration order, so if both area_powered_by and record_spin were
        // missing, only area_powered_by would be reported.
        id = R.id.area_powered_by;
        LinearLayout areaPoweredBy = ViewBindings.findChildViewById(rootView, id);
        if (areaPoweredBy == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.btn_listen_cancel;
        Button btnListenCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnListenCancel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.iv_whosample_logo;
        ImageView ivWhosampleLogo = ViewBindings.findChildViewById(rootView, id);
        if (ivWhosampleLogo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.pager_search;
        ViewPager pagerSearch = ViewBindings.findChildViewById(rootView, id);
        if (pagerSearch == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.record_spin;
        ImageView recordSpin = ViewBindings.findChildViewById(rootView, id);
        if (recordSpin == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.search_wrapper;
        LinearLayout searchWrapper = ViewBindings.findChildViewById(rootView, id);
        if (searchWrapper == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tap_to_listen_area;
        LinearLayout tapToListenArea = ViewBindings.findChildViewById(rootView, id);
        if (tapToListenArea == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_listen_powered;
        TextView tvListenPowered = ViewBindings.findChildViewById(rootView, id);
        if (tvListenPowered == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_listen_pro_badge;
        TextView tvListenProBadge = ViewBindings.findChildViewById(rootView, id);
        if (tvListenProBadge == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_listen_subtitle;
        TextView tvListenSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (tvListenSubtitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_listen_title_1;
        TextView tvListenTitle1 = ViewBindings.findChildViewById(rootView, id);
        if (tvListenTitle1 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_listen_title_2;
        TextView tvListenTitle2 = ViewBindings.findChildViewById(rootView, id);
        if (tvListenTitle2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root is cast last. If fragment_search's root element is not a FrameLayout, this
        // throws ClassCastException even though every child was found.
        return new FragmentSearchBinding((FrameLayout) rootView, areaPoweredBy, btnListenCancel,
                ivWhosampleLogo, pagerSearch, recordSpin, searchWrapper, tapToListenArea,
                tvListenPowered, tvListenProBadge, tvListenSubtitle, tvListenTitle1,
                tvListenTitle2);
    }
}
