/*
 * Shows a bottom sheet in which each layer gets an offset share, which is kept twice: as
 * percentage strings in offsetList and as raw slider values in offsetDataValueSeekBar. Both lists
 * are passed by reference to LayerPolarityAdapter. The adapter writes slider moves back through
 * setChangeValue and asks setValue to turn the raw values into percentages of their sum. When the
 * view is built, copies of the incoming lists are taken first, and then the lists are filled
 * evenly if they are empty. Apply sends the edited lists to the GetProfilePath listener, and any
 * other dismissal sends back the copies taken at opening.
 */
package com.elrenia.postermaker.view.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.GetProfilePath
import com.elrenia.postermaker.listener.LayerPolarityListner
import com.elrenia.postermaker.view.adapter.LayerPolarityAdapter
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class LayoutPolarityOffset(
    var nftDetailActivity: Activity? = null,
    var layerData: ArrayList<String>? = null,
    var type: Int = 0,
    var listner: GetProfilePath? = null,
    var globalPosition: Int = 0,
    var localData: ArrayList<String> = arrayListOf(),
    var offsetDataValueSeekBar: ArrayList<Double> = arrayListOf(),
    var offsetList: ArrayList<String> = arrayListOf()
) : BottomSheetDialogFragment(),
    LayerPolarityListner {

    private var btn_apply: Button? = null
    var reset: ImageView? = null
    var layoutManger: LinearLayoutManager? = null
    var layerPlarityList: RecyclerView? = null
    lateinit var layerOffsetAdapter: LayerPolarityAdapter
    /**
     * Set by Apply so the dismiss listener knows not to send the opening snapshot.
     */
    var ifApply = false
    var linear: CoordinatorLayout? = null
    var tempOffsetList = ArrayList<String>()
    var view1: View? = null
    /**
     * Copy of offsetList as it was when the sheet opened, returned to the listener when the sheet
     * closes without Apply.
     */
    var newTemp = ArrayList<String>()
    /**
     * Snapshot of the slider values, paired with newTemp.
     */
    var newTempPer = ArrayList<Double>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore), the sheet has lost its listener: it closes.
        if (listner == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        view1 = inflater.inflate(
            R.layout.fragment_offset,
            container, false
        )

        init(view1)
        return view1
    }

    /**
     * If the dialog is still showing when the fragment is destroyed, it is dismissed and its
     * layout hidden.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null && (dialog!!.isShowing)) {
            dialog?.dismiss()
            linear?.visibility = View.GONE
        }
    }

    fun init(view: View?) {
        layerPlarityList = view?.findViewById(R.id.layer_polarity_list)
        linear = view?.findViewById(R.id.linear)
        btn_apply = view?.findViewById(R.id.btn_apply)
        reset = view?.findViewById(R.id.reset)


        // The snapshot must be taken before the lists below are filled or rebuilt, otherwise
        // cancelling would return the edited values.
        for (i in 0 until offsetList.size) {
            newTemp.add(offsetList.getOrNull(i).orEmpty())
        }
        for (i in 0 until offsetDataValueSeekBar.size) {
            newTempPer.add(offsetDataValueSeekBar.getOrNull(i) ?: 0.0)
        }
        var perLayer = 0.0
        try {
            // An even share per layer, floored to two decimals. For a null or empty layerData the
            // call throws, the exception is swallowed, and perLayer stays 0.0.
            perLayer = roundOffDecimal(100.toDouble() / layerData?.size!!)
        } catch (e: Exception) {
        }
        // When no offsets are passed in, every layer starts with the same share: three layers each
        // get "33.33" and a slider value of 33.33.
        if (offsetList.isEmpty()) {
            for (i1 in 0 until layerData!!.size) {
                try {
                    offsetList.add(roundOffDecimal(perLayer).toString())
                    offsetDataValueSeekBar.add(offsetList.getOrNull(i1)?.toDouble() ?: 0.0)
                } catch (e: Exception) {
                }
            }
            tempOffsetList.addAll(offsetList)
        } else {
            // When offsets are passed in, the slider values are rebuilt from the strings, so both
            // lists start equal.
            tempOffsetList.clear()
            offsetDataValueSeekBar.clear()
            tempOffsetList.addAll(offsetList)
            for (i1 in 0 until offsetList.size) {
                offsetDataValueSeekBar.add(offsetList.getOrNull(i1)?.toDouble() ?: 0.0)
            }
        }
        // This also fires after Apply, so ifApply decides which pair of lists the listener
        // receives.
        dialog?.setOnDismissListener {
            dialog?.dismiss()
            if (!ifApply) {
                offsetList.clear()
                listner?.saveLaterOff(
                    newTemp,
                    globalPosition,
                    localData,
                    newTempPer
                )
            }
        }
        // Sends the lists the adapter has been editing, then marks the sheet as applied.
        btn_apply?.setOnClickListener {
            dialog?.dismiss()
            ifApply = true
            listner?.saveLaterOff(
                offsetList,
                globalPosition,
                localData,
                offsetDataValueSeekBar
            )
        }

        // spread the offsets evenly across all layers again
        reset?.setOnClickListener {
            // Writes the rounded share to offsetList but the unrounded one to the slider list, so
            // three layers give "33.33" and 33.333...
            for (i in 0 until layerData?.size!!) {
                try {
                    offsetList[i] =
                        roundOffDecimal(if (layerData != null) (100.0 / layerData?.size!!) else 0.0).toString()
                    offsetDataValueSeekBar[i] = if (layerData != null) {
                        (100.0 / layerData?.size!!)
                    } else {
                        0.0
                    }
                } catch (e: Exception) {
                }
            }
            tempOffsetList.addAll(offsetList)
            val currentActivity = activity ?: return@setOnClickListener
            // A fresh adapter over the same lists redraws every row with the reset values.
            layerOffsetAdapter = LayerPolarityAdapter(
                currentActivity,
                layerData ?: arrayListOf(),
                offsetList, this,
                localData,
                type,
                offsetDataValueSeekBar
            )
            layerPlarityList?.adapter = layerOffsetAdapter
        }
        layoutManger = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // This adapter shares offsetList and offsetDataValueSeekBar with the fragment, so its
        // edits land directly in the lists that Apply sends.
        layerOffsetAdapter = LayerPolarityAdapter(
            requireActivity() as Activity,
            layerData ?: arrayListOf(),
            offsetList, this,
            localData,
            type,
            offsetDataValueSeekBar
        )
        layerPlarityList?.layoutManager = layoutManger
        layerPlarityList?.adapter = layerOffsetAdapter
    }

    fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.FLOOR
        return df.format(number).toDouble()
    }

    // calculating percentage

    override fun setValue(position: Int, value: Int) {
        // Rewrites every percentage as that layer's slider value over the sum of all slider
        // values: values 30, 30 and 60 (total 120) become "25.0", "25.0" and "50.0". With a total
        // of zero the percentages stay as they were, and the slider values themselves are not
        // changed here.
        val total = getTotal()
        for (i in offsetDataValueSeekBar.indices) {
            if (total != 0.0) {
                val cal = (offsetDataValueSeekBar.getOrNull(i)
                    ?.times(100)?.div(total) ?: 0.0)

                try {
                    offsetList[i] = roundOffDecimal(cal).toString()
                } catch (e: Exception) {
                }
            }
        }
        layerOffsetAdapter.notifyDataSetChanged()
    }

    /**
     * Each entry is cut to its whole part before adding, so "33.33" three times sums to 99.0.
     */
    fun getTotalOffset(list: ArrayList<String>): Double {
        var totalOffSet = 0.0
        for (i in 0 until list.size) {
            totalOffSet += (list.getOrNull(i)?.toDouble()?.toInt() ?: 0)
        }
        return totalOffSet
    }

    fun getTotal(): Double {
        var total = 0.0
        for (i in 0 until offsetDataValueSeekBar.size) {
            total = total.plus(offsetDataValueSeekBar.getOrNull(i) ?: 0.0)
        }
        return total
    }

    override fun setChangeValue(position: Int, value: Double) {
        // Only stores the raw slider value; the percentages are recomputed when the adapter calls
        // setValue.
        offsetDataValueSeekBar[position] = value
    }
}
