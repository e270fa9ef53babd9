/*
 * Holds named constants grouped by topic in nested interfaces, each inside a companion object so
 * callers write forms such as Template.Hasil.D40. The groups are gender values, page numbers, a
 * notification flag name, patient data names and result names.
 */
package com.selvifen.parenteralnutritioncalculator.helper

interface Template {
    interface Gender{
        companion object {
            val MALE = "male"
            val FEMALE = "female"
        }
    }

    interface Page{
        companion object {
            /**
             * The page values are distinct integers from 1 to 4. A new page needs an unused number
             * so comparisons stay unambiguous.
             */
            val INTRO = 1
            val ABOUTUS = 2
            val DISCLAIMER = 3
            val TUTORIAL = 4
        }
    }

    interface FCM{
        companion object {
            val ISNOTIF = "isnotif"
        }
    }

    interface DataPasien{
        companion object {
            /**
             * Every patient data name is distinct, so entries stored under these names in one map
             * or bundle never overwrite each other.
             */
            val NAMA = "nama"
            val MEDICAL_RECORD = "medical_record"
            val DOB = "date_of_birth"
            val UMUR = "umur"
            val WEIGHT = "weight"
            val HEIGHT = "height"
            val SEX = "sex"
        }
    }

    interface Hasil{
        companion object {
            /**
             * The result names are also distinct lowercase words without spaces or separators.
             */
            val TOTAL_FLUID = "totalfluid"
            val D40 = "d40"
            val D10 = "d10"
            val NACL = "nacl"
            val KCL = "kcl"
            val CA_GLUCONAS = "cagluconas"
            val VOLUME_BOTTLE = "volumeinbottle"
            val DEXTROCITY_AWAL = "dextrocityawal"
            val OSMOLARITY = "osmolarity"
            val TOTAL_KALORI = "totalkalori"
            val PROTEIN_KALORI = "proteinkalori"
            val NON_PROTEIN_KALORI = "nonproteinkalori"
            val CALORIC_RATIO = "caloricratio"
        }
    }
}
