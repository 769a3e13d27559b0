/*
 * Builds the concrete binding for activity_nft_generator. Static tables tell mapBindings which
 * slot of a 41-element array receives each identified view and each included layout. The
 * constructor then casts those slots into the parent's fields. The two included bindings are
 * observed local fields 0 and 1, so a full change in either sets its bit in mDirtyFlags.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all forward to both
 * children. Because the layout declares no variables, a binding pass does only two things: it
 * clears the flags and runs the children's pending bindings.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.BR;
import com.elrenia.postermaker.R;

public class ActivityNftGeneratorBindingImpl extends ActivityNftGeneratorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot layout of the 41-element array: slot 0 is the root, slot 1 is the view holding the
        // metamask include, slots 2 and 3 are the two include bindings, and slots 4 to 40 are the
        // views in sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(41);
        // The first argument is the slot of the parent view. The toolbar is included directly
        // under the root (slot 0), and its binding lands in slot 2.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {2},
            new int[] {R.layout.toolbar});
        // The connect-metamask layout sits inside the view at slot 1, which becomes
        // connectWithMetamaskLayout. Its binding lands in slot 3.
        sIncludes.setIncludes(1, 
            new String[] {"activity_connect_metamask"},
            new int[] {3},
            new int[] {R.layout.activity_connect_metamask});
        // Slots start at 4 because slots 0 to 3 are already taken by the root, the include
        // container and the two include bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.generate_layout, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.image_nft, 6);
        sViewsWithIds.put(R.id.type, 7);
        sViewsWithIds.put(R.id.img, 8);
        sViewsWithIds.put(R.id.type1, 9);
        sViewsWithIds.put(R.id.howmany, 10);
        sViewsWithIds.put(R.id.no, 11);
        sViewsWithIds.put(R.id.alert_message, 12);
        sViewsWithIds.put(R.id.linear_available_balance, 13);
        sViewsWithIds.put(R.id.label_Available_balance, 14);
        sViewsWithIds.put(R.id.txt_Available_balance, 15);
        sViewsWithIds.put(R.id.linear_One_Unit_Cost, 16);
        sViewsWithIds.put(R.id.label_1_unit_cost_price, 17);
        sViewsWithIds.put(R.id.one_unit_cost_price_generation, 18);
        sViewsWithIds.put(R.id.linear_free_units, 19);
        sViewsWithIds.put(R.id.label_free_units, 20);
        sViewsWithIds.put(R.id.generation_available, 21);
        sViewsWithIds.put(R.id.txt_error, 22);
        sViewsWithIds.put(R.id.checkTerms, 23);
        sViewsWithIds.put(R.id.termsCheck, 24);
        sViewsWithIds.put(R.id.lay_generate, 25);
        sViewsWithIds.put(R.id.buy_now, 26);
        sViewsWithIds.put(R.id.generate_layout_download, 27);
        sViewsWithIds.put(R.id.title_download, 28);
        sViewsWithIds.put(R.id.image_download, 29);
        sViewsWithIds.put(R.id.thank_you, 30);
        sViewsWithIds.put(R.id.downloadNow, 31);
        sViewsWithIds.put(R.id.copyLink, 32);
        sViewsWithIds.put(R.id.generate_processing, 33);
        sViewsWithIds.put(R.id.title_gen, 34);
        sViewsWithIds.put(R.id.relative, 35);
        sViewsWithIds.put(R.id.image_download_2, 36);
        sViewsWithIds.put(R.id.t_1, 37);
        sViewsWithIds.put(R.id.linear_available, 38);
        sViewsWithIds.put(R.id.progress, 39);
        sViewsWithIds.put(R.id.t_2, 40);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks root once and fills the 41-slot array from sIncludes and sViewsWithIds.
     * The private constructor then reads views from that array.
     */
    public ActivityNftGeneratorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    /**
     * The 2 passed up is the number of observed fields, one per included binding. Each cast must
     * land on its parameter's position, because every slot number belongs to one field; for
     * example, slot 12 becomes alertMessage and slot 26 becomes buyNow.
     */
    private ActivityNftGeneratorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (com.elrenia.postermaker.databinding.ActivityConnectMetamaskBinding) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[32]
            , (androidx.appcompat.widget.AppCompatButton) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (com.elrenia.postermaker.databinding.ToolbarBinding) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatButton) bindings[25]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.EditText) bindings[11]
            , (android.widget.TextView) bindings[18]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[39]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[40]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[24]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            );
        // Makes this binding the container of the included one, so the child's rebind requests are
        // routed through this binding.
        this.setContainedBinding(this.activityConnectInclude);
        // Clears the tag that served only to locate this container view while mapping.
        this.connectWithMetamaskLayout.setTag(null);
        this.setContainedBinding(this.include);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding in the root view's tag, which is how it can later be found from the
        // view.
        setRootTag(root);
        // Forces an initial full bind. requestRebind schedules executeBindings rather than running
        // it here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones starting value with bit 2, which
                // belongs to neither child.
                mDirtyFlags = 0x4L;
        }
        // The children are invalidated too; otherwise they would keep their old state when this
        // binding executes.
        include.invalidateAll();
        activityConnectInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero mask means this binding itself is pending. Otherwise each child is asked
            // in turn, and the first pending child makes the answer true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (include.hasPendingBindings()) {
            return true;
        }
        if (activityConnectInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so nothing is stored; any variableId, including an unknown
        // one, is reported as set.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The same owner is pushed to both children, so all three bindings share one lifecycle
        // owner.
        super.setLifecycleOwner(lifecycleOwner);
        include.setLifecycleOwner(lifecycleOwner);
        activityConnectInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 and 1 are the two included bindings, matching the flag mapping below. Any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeActivityConnectInclude((com.elrenia.postermaker.databinding.ActivityConnectMetamaskBinding) object, fieldId);
            case 1 :
                return onChangeInclude((com.elrenia.postermaker.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityConnectInclude(com.elrenia.postermaker.databinding.ActivityConnectMetamaskBinding ActivityConnectInclude, int fieldId) {
        // Only BR._all, meaning everything in the child changed, sets the flag. A single-property
        // change returns false and requests nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // The OR keeps bits that are already pending; for example, 0x4 | 0x1 gives
                    // 0x5.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInclude(com.elrenia.postermaker.databinding.ToolbarBinding Include, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Same for the toolbar on bit 1; for example, 0x4 | 0x2 gives 0x6.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the children run, so a change that arrives during the
            // pass sets its bit again and is not lost.
            mDirtyFlags = 0;
        }
        // Runs the toolbar first, then the connect-metamask include. With no variables of its own,
        // this is the whole pass.
        executeBindingsOn(include);
        executeBindingsOn(activityConnectInclude);
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activityConnectInclude
        flag 1 (0x2L): include
        flag 2 (0x4L): null
    flag mapping end*/
}
