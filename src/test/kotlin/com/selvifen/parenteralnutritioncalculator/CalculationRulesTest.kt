/*
 * Checks HomeFragment's calorie and fluid formulas directly by writing its static fields and
 * calling its filter methods, and then runs one full form where custom values replace both
 * formulas. SEX, UMUR, WEIGHT, HEIGHT and the results are shared static state, so every case sets
 * all of its inputs first. IsError and ErrorMessage are read from the fragment instance instead.
 */
package com.selvifen.parenteralnutritioncalculator

import android.widget.Switch
import com.selvifen.parenteralnutritioncalculator.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Figures worked out by hand from the formulas in HomeFragment, for a 12 kg child (85 cm where a
 * height is given).
 */
@RunWith(RobolectricTestRunner::class)
class CalculationRulesTest {

    /**
     * Resets TotalKalori to -1.0 before the call, so a case that ends in error can be told apart
     * from one that wrote a figure; the error tests rely on it staying -1.0.
     */
    private fun calories(sex: String, age: Int, height: Double): HomeFragment {
        val home = HomeFragment()
        HomeFragment.SEX = sex
        HomeFragment.UMUR = age
        HomeFragment.WEIGHT = 12.0
        HomeFragment.HEIGHT = height
        HomeFragment.TotalKalori = -1.0
        home.getTotalKaloriFilter()
        return home
    }

    private fun assertCalories(height: Double, cases: List<Triple<String, Int, Double>>) {
        for ((sex, age, kcal) in cases) {
            assertFalse(calories(sex, age, height).IsError)
            assertEquals("$sex $age", kcal, HomeFragment.TotalKalori, 1e-9)
        }
    }

    @Test
    fun schofieldByWeightForEachSexAndAgeBand() {
        // Each age gives a different figure for the same 12 kg, so each case lands in its own
        // band; an empty sex matches none and must report the error.
        val cases = listOf(
                Triple("male", 2, 683.43), Triple("male", 3, 777.4), Triple("male", 10, 871.4),
                Triple("female", 2, 668.43), Triple("female", 9, 729.6), Triple("female", 10, 856.8))
        assertCalories(0.0, cases)
        val unknown = calories("", 5, 0.0)
        assertTrue(unknown.IsError)
        assertEquals("Periksa Jenis Kelamin dan/atau Tanggal Lahir", unknown.ErrorMessage)
    }

    @Test
    fun schofieldByWeightAndHeightCoversAgesUpToEighteen() {
        val cases = listOf(
                Triple("male", 2, 674.194), Triple("male", 9, 760.735), Triple("male", 18, 827.12),
                Triple("female", 2, 651.244), Triple("female", 3, 712.358), Triple("female", 10, 695.63))
        assertCalories(85.0, cases)
        // At 19 with a height given no band applies, so the error is set and TotalKalori keeps its
        // -1.0.
        for (sex in listOf("male", "female")) {
            val adult = calories(sex, 19, 85.0)
            assertTrue(adult.IsError)
            assertEquals("Periksa Umur atau Tanggal Lahir", adult.ErrorMessage)
            assertEquals(-1.0, HomeFragment.TotalKalori, 0.0)
        }
    }

    @Test
    fun hollidaySegarForEachWeightBand() {
        val home = HomeFragment()
        // The expected fluids step down per kg: 8 kg at 100 ml gives 800, 15 kg gives 1000 + 5 ×
        // 50 = 1250, and 30 kg gives 1500 + 10 × 20 = 1700.
        for ((weight, fluid) in listOf(8.0 to 800.0, 15.0 to 1250.0, 30.0 to 1700.0)) {
            HomeFragment.WEIGHT = weight
            home.getHolidaySegarFilter()
            assertEquals(fluid, HomeFragment.JumlahCairahTotal, 1e-9)
        }
    }

    @Test
    fun customFluidAndCaloriesReplaceTheFormulas() {
        saveSettings()
        val form = HomeForm()
        form.fill()
        form.find<Switch>(R.id.swc_HolidaySegar).performClick()
        form.type(R.id.edCustomizeHS, "1200")
        form.find<Switch>(R.id.swc_Schofield).performClick()
        form.type(R.id.edCustomizeScho, "700")
        form.calculate()
        assertEquals(1200.0, HomeFragment.JumlahCairahTotal, 0.0)
        assertEquals(700.0, HomeFragment.TotalKalori, 0.0)
        // 620 is the 700 custom kcal less the 80 kcal of protein, which is 2.0 g/kg/day × 10 kg ×
        // 4 kcal/g.
        assertEquals(620.0, HomeFragment.KaloriNonProteinRequirement, 1e-9)
    }
}
