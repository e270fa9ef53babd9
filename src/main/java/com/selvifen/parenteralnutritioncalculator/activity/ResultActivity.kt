/*
 * Shows a parenteral nutrition result that is read from static fields on HomeFragment, in
 * read-only fields, and can turn the same figures into an A4 PDF on external storage. onCreate
 * fills and locks the views, then asks for storage access if it is missing. Both menu actions
 * check that access and call CreateTable. CreateTable writes the file and records its name in
 * namaFile. viewPdf or sendPdf then rebuilds the same path from namaFile and LocDir and hands it
 * to another app by intent, so the name has to be set before the file is opened.
 */
package com.selvifen.parenteralnutritioncalculator.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.selvifen.parenteralnutritioncalculator.R
import com.selvifen.parenteralnutritioncalculator.fragment.HomeFragment
import com.selvifen.parenteralnutritioncalculator.helper.AppHelper
import com.selvifen.parenteralnutritioncalculator.helper.SessionManager
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import org.joda.time.LocalDate

class ResultActivity : AppCompatActivity() {
    /**
     * Bound in InitViews, which must run before PasangDataPasien or disableAllEditText touches
     * these lateinit fields, or they throw.
     */
    lateinit var edNama: EditText
    lateinit var edMedicalRecord: EditText
    lateinit var edDOB: EditText
    lateinit var edWeight: EditText
    lateinit var edHeight: EditText
    lateinit var edSex: EditText

    /**
     * Set by each CreateTable call and read back by viewPdf and sendPdf, so it always names the
     * most recently written file.
     */
    var namaFile = ""
    /**
     * Folder name under the external storage root, shared by the writer and by both intent
     * builders so their paths agree.
     */
    val LocDir = "ParenteralNutritionCalculator"
    /**
     * Captured once when the activity is built, so the file name and the prescription date show
     * the day the screen opened, even if it stays open past midnight.
     */
    val today = LocalDate().toDate()

    /**
     * Used for the PDF title and the prescription heading; all other cells use the default font.
     */
    val bold = Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD)

    private var permissionsToRequest: ArrayList<String>? = ArrayList()
    private var permissionsRejected: ArrayList<String>? = ArrayList()
    private var permissions: ArrayList<String>? = ArrayList()

    /**
     * Both permission paths use PERMISSION_REQUEST_CODE, so onRequestPermissionsResult only reacts
     * to that value.
     */
    private val ALL_PERMISSIONS_RESULT = 101
    private val PERMISSION_REQUEST_CODE = 200
    private val STORAGE_PERMISSION_CODE = 123

    //For PDF Table
    private val colNumTotal = 12
    /**
     * Each prescription row fills the 12-column table exactly, with a label of 4 columns, a
     * right-aligned number of 2 and a unit of 6 (4 + 2 + 6 = 12). Header rows pair a 4-column
     * title with an 8-column value.
     */
    private val colNumLeft = 4
    private val colNumMid = 2
    private val colNumRight = 6


    /**
     * Data is shown and locked before permissions are asked for, so the screen is complete even if
     * storage access is denied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        val actionbar = supportActionBar
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setTitle("Result")
        }

        // Order matters here: the views must be bound first, then filled, then disabled.
        InitViews()
        PasangDataPasien()
        disableAllEditText()

        // A denial here only affects the PDF actions, because each menu tap checks permission
        // again.
        if (!checkPermission()) {
            requestPermission()
            return
        }
    }

    /**
     * Adds the share and preview actions that lead to CreateTable.
     */
    override  fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * After handling any item it still returns the superclass result, so the return value does not
     * tell whether the item was handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
        } else if (item!=null && item.itemId == R.id.action_ShareResult) {
            // Without storage access the tap only triggers the request; the user has to tap again
            // once it is granted.
            if (!checkPermission()) {
                requestPermission()
            } else {
                // The file is rewritten on every tap, on the main thread, before it is shared. A
                // file that could not be written is not shared.
                if (CreateTable(HomeFragment.NAMA, AppHelper.DatetoStringTahun(today)))
                    sendPdf(namaFile,LocDir)
            }
        } else if (item!=null && item.itemId == R.id.action_Preview) {
            // Same gate as sharing. The file is regenerated on every preview, so it always
            // reflects the current HomeFragment values.
            if (!checkPermission()) {
                requestPermission()
            } else {
                if (CreateTable(HomeFragment.NAMA, AppHelper.DatetoStringTahun(today)))
                    viewPdf(namaFile,LocDir)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the six patient fields are kept as properties; the result fields are looked up by id
     * where they are used.
     */
    fun InitViews() {
        edNama = findViewById<EditText>(R.id.Rst_edName)
        edMedicalRecord = findViewById<EditText>(R.id.Rst_edMed_Record)
        edDOB = findViewById<EditText>(R.id.Rst_edDateofBirth)
        edWeight = findViewById<EditText>(R.id.Rst_edWeight)
        edHeight = findViewById<EditText>(R.id.Rst_edHeight)
        edSex = findViewById<EditText>(R.id.Rst_edSex)
    }

    /**
     * Copies patient data and computed results from HomeFragment's static fields. Each number gets
     * two decimals plus a unit string from resources, for example 1500.0 becomes "1500.00"
     * followed by the ml unit.
     */
    fun PasangDataPasien() {
        edNama.setText(SpannableStringBuilder(HomeFragment.NAMA))
        edMedicalRecord.setText(SpannableStringBuilder(HomeFragment.MEDICAL_RECORD))
        edDOB.setText(SpannableStringBuilder("${HomeFragment.DOB}\n(${HomeFragment.Umur_Text})"))
        edWeight.setText(SpannableStringBuilder(HomeFragment.WEIGHT.toString()))
        edHeight.setText(SpannableStringBuilder(HomeFragment.HEIGHT.toString()))
        edSex.setText(SpannableStringBuilder(HomeFragment.SEX))

        // A height of 0.0 is treated as not entered and shown as "-". CreateTable leaves out the
        // height row in the same case.
        if (HomeFragment.HEIGHT == 0.0) {
            edHeight.setText(SpannableStringBuilder("-"))
        }

        //Prescription Output
        findViewById<EditText>(R.id.Rst_edTotalFluidperDay).setText(SpannableStringBuilder(DoubletoString(HomeFragment.JumlahCairahTotal) + " " + resources.getString(R.string.mloutput)))
        // Every value on the screen uses DoubletoString with two decimals, while the PDF rounds
        // most of the same values to whole numbers.
        findViewById<EditText>(R.id.Rst_edTotalCaloriesperDay).setText(SpannableStringBuilder(DoubletoString(HomeFragment.TotalKalori) + " " + resources.getString(R.string.kcaloutput)))
        findViewById<EditText>(R.id.Rst_edVolumeDexElex).setText(SpannableStringBuilder(DoubletoString(HomeFragment.VolDexElex) + " " + resources.getString(R.string.mloutput)))
        findViewById<EditText>(R.id.Rst_edCompotitioninBottle).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Total_Larutan) + " " + resources.getString(R.string.mloutput)))
        findViewById<EditText>(R.id.Rst_edDextrocityAwal).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Dextrocity_Awal) + " %"))
        findViewById<EditText>(R.id.Rst_edD40).setText(SpannableStringBuilder(DoubletoString(HomeFragment.D_40_PERSEN) + " " + resources.getString(R.string.mloutput)))
        findViewById<EditText>(R.id.Rst_edD10).setText(SpannableStringBuilder(DoubletoString(HomeFragment.D_10_PERSEN) + " " + resources.getString(R.string.mloutput)))
        findViewById<EditText>(R.id.Rst_edNaCl).setText(SpannableStringBuilder(DoubletoString(HomeFragment.NaCL_3_PERSEN) + " " + resources.getString(R.string.mloutput)))
        findViewById<EditText>(R.id.Rst_edKCl).setText(SpannableStringBuilder(DoubletoString(HomeFragment.KCl) + " " + resources.getString(R.string.mloutput)))
        findViewById<EditText>(R.id.Rst_edCaGlu).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Ca_Gluconas) + " " + resources.getString(R.string.mloutput)))
        findViewById<EditText>(R.id.Rst_edInfusionRate).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Rate_Cairan) + " " + resources.getString(R.string.mlperhouroutput)))
        findViewById<EditText>(R.id.Rst_edGIR).setText(SpannableStringBuilder(DoubletoString(HomeFragment.GIR) + " " + resources.getString(R.string.mgkgminoutput)))
        findViewById<EditText>(R.id.Rst_edCaloriesPerBottle).setText(SpannableStringBuilder(DoubletoString(HomeFragment.CaloriesPerBottle) + " " + resources.getString(R.string.kcaloutput)))
        findViewById<EditText>(R.id.Rst_edOsmolarity).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Osmolarity) + " " + resources.getString(R.string.mosmperloutput)))

        //LIPID
        findViewById<EditText>(R.id.Rst_edLipidMili).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Lemak_Mili) + " " + resources.getString(R.string.mloutput)))
        findViewById<EditText>(R.id.Rst_LipidKalori).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Lemak_Cal) + " " + resources.getString(R.string.kcaloutput)))
        findViewById<EditText>(R.id.Rst_LipidGramKgDay).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Lemak_gkgday) + " " + resources.getString(R.string.gkgdayoutput)))
        findViewById<EditText>(R.id.Rst_LipidInfusionRate).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Lipid_infusion_rate) + " " + resources.getString(R.string.mlperhouroutput)))

        //PROTEIN
        findViewById<TextView>(R.id.tvR_Protein).setText(SpannableStringBuilder("Protein " + HomeFragment.Protein_Consentration + " " + resources.getString(R.string.persenperday)))
        findViewById<EditText>(R.id.Rst_edProteinMili).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Protein_Mili) + " " + resources.getString(R.string.mloutput)))
        findViewById<EditText>(R.id.Rst_edProteinKalori).setText(SpannableStringBuilder(DoubletoString(HomeFragment.KaloriProteinRequirement) + " " + resources.getString(R.string.kcaloutput)))
        findViewById<EditText>(R.id.Rst_edProteinGramKgDay).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Protein_gkgday) + " " + resources.getString(R.string.gkgdayoutput)))
        findViewById<EditText>(R.id.Rst_ProteinInfusionRate).setText(SpannableStringBuilder(DoubletoString(HomeFragment.Protein_infusion_rate) + " " + resources.getString(R.string.mlperhouroutput)))

        //NPC & RATIO
        findViewById<EditText>(R.id.Rst_edNPC).setText(SpannableStringBuilder(DoubletoString(HomeFragment.KaloriNonProteinRequirement) + " " + resources.getString(R.string.kcaloutput)))
        // Shows only the non-protein side of the ratio, with ": 1" appended; for example 150.0
        // displays as "150.00 : 1".
        findViewById<EditText>(R.id.Rst_edRatioNPC).setText(SpannableStringBuilder(DoubletoString(HomeFragment.NPC_Ratio) + " : 1" ))

    }

    fun getProteinRatio(protein:String, non_protein:String):String{
        val ratioprotein = protein.toDouble()/protein.toDouble()
        val ratioNonProtein = non_protein.toDouble()/protein.toDouble()
        return "$ratioprotein : $ratioNonProtein"
    }
    /**
     * Clearing the key listener stops typing, and the focus and enabled flags stop selection, so
     * the fields behave as plain labels. The transparent background hides the input underline.
     */
    private fun disableEditText(editText: EditText) {
        editText.isFocusable = false
        editText.isEnabled = false
        editText.isCursorVisible = false
        editText.keyListener = null
        editText.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * The ids listed here must match those filled in PasangDataPasien; a field missing from this
     * list would stay editable.
     */
    fun disableAllEditText() {
        disableEditText(edNama)
        disableEditText(edMedicalRecord)
        disableEditText(edDOB)
        disableEditText(edWeight)
        disableEditText(edHeight)
        disableEditText(edSex)

        disableEditText(findViewById<EditText>(R.id.Rst_edTotalFluidperDay))
        disableEditText(findViewById<EditText>(R.id.Rst_edTotalCaloriesperDay))
        disableEditText(findViewById<EditText>(R.id.Rst_edVolumeDexElex))
        disableEditText(findViewById<EditText>(R.id.Rst_edCompotitioninBottle))
        disableEditText(findViewById<EditText>(R.id.Rst_edDextrocityAwal))
        disableEditText(findViewById<EditText>(R.id.Rst_edD40))
        disableEditText(findViewById<EditText>(R.id.Rst_edD10))
        disableEditText(findViewById<EditText>(R.id.Rst_edNaCl))
        disableEditText(findViewById<EditText>(R.id.Rst_edKCl))
        disableEditText(findViewById<EditText>(R.id.Rst_edCaGlu))
        disableEditText(findViewById<EditText>(R.id.Rst_edInfusionRate))
        disableEditText(findViewById<EditText>(R.id.Rst_edGIR))
        disableEditText(findViewById<EditText>(R.id.Rst_edCaloriesPerBottle))
        disableEditText(findViewById<EditText>(R.id.Rst_edOsmolarity))

        disableEditText(findViewById<EditText>(R.id.Rst_edLipidMili))
        disableEditText(findViewById<EditText>(R.id.Rst_LipidKalori))
        disableEditText(findViewById<EditText>(R.id.Rst_LipidGramKgDay))
        disableEditText(findViewById<EditText>(R.id.Rst_LipidInfusionRate))

        disableEditText(findViewById<EditText>(R.id.Rst_edProteinMili))
        disableEditText(findViewById<EditText>(R.id.Rst_edProteinKalori))
        disableEditText(findViewById<EditText>(R.id.Rst_edProteinGramKgDay))
        disableEditText(findViewById<EditText>(R.id.Rst_ProteinInfusionRate))

        disableEditText(findViewById<EditText>(R.id.Rst_edNPC))
        disableEditText(findViewById<EditText>(R.id.Rst_edRatioNPC))
    }

    //CreateTable*********************
    private fun CreateTable(nama_pasien: String, date: String): Boolean {
        // The file name is the date followed by the patient name, so a second export for the same
        // patient on the same day overwrites the earlier file.
        namaFile = "${date}_${nama_pasien}.pdf"
        // Zero page margins; the side space comes from the indentation of the paragraph that wraps
        // the table at the end.
        val document = com.itextpdf.text.Document(PageSize.A4, 0f, 0f, 0f, 0f)
        try {
            // The folder is created on first use. Writing needs the storage permissions checked by
            // the callers.
            val path = "${Environment.getExternalStorageDirectory().absolutePath}/$LocDir"
            val dir = File(path)
            if (!dir.exists())
                dir.mkdirs()

            // Opening the stream truncates any existing file of the same name.
            val file = File(dir, namaFile)
            val fOut = FileOutputStream(file)

            // The writer must be attached before document.open(), or nothing reaches the stream.
            PdfWriter.getInstance(document, fOut)
            //header
            document.open()

            //Table
            val table = PdfPTable(colNumTotal)
            // Full-width table with default cell borders removed. Cells built by the helpers also
            // set NO_BORDER on themselves, because cells passed in as objects do not take the
            // default cell's settings.
            table.widthPercentage = 100f
            table.spacingBefore = 4f
            table.spacingAfter = 4f
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER)

            //Jarak Ulang
            document.add(Paragraph("\n\n"))

            // One full-width blank cell, reused as a spacer row between sections.
            val emptyCell = PdfPCell(com.itextpdf.text.Phrase("\n"))
            emptyCell.setColspan(colNumTotal)
            emptyCell.setBorder(Rectangle.NO_BORDER)

            //awal table
            val cellTitle = PdfPCell(Paragraph(resources.getString(R.string.app_name), bold))
            // The title spans all 12 columns so it takes the whole width by itself.
            cellTitle.setColspan(colNumTotal)
            cellTitle.rowspan = 3
            cellTitle.setHorizontalAlignment(Element.ALIGN_CENTER)
            cellTitle.setBorder(Rectangle.NO_BORDER)
            cellTitle.setPadding(5f)
            table.addCell(cellTitle)

            // Header rows pair a 4-column title with an 8-column value from TambahCellJudul and
            // TambahCellData, which together fill one row.
            table.addCell(emptyCell)
            table.addCell(emptyCell)
            table.addCell(TambahCellJudul(resources.getString(R.string.hospital)))
            // The hospital and doctor must already be stored in the session; the non-null
            // assertions throw if either is null, and only the two checked exception types below
            // are caught.
            table.addCell(TambahCellData(SessionManager(applicationContext).hospital!!))
            table.addCell(TambahCellJudul(resources.getString(R.string.attending_docter)))
            table.addCell(TambahCellData(SessionManager(applicationContext).Docter!!))
            table.addCell(TambahCellJudul(resources.getString(R.string.date_of_prescription)))
            // Prints the prescription date with DatetoString, while the file name uses
            // DatetoStringTahun for the same date.
            table.addCell(TambahCellData(AppHelper.DatetoString(today)))

            //Patient Info
            table.addCell(emptyCell)
            table.addCell(TambahCellJudul(resources.getString(R.string.name_of_patient)))
            table.addCell(TambahCellData(HomeFragment.NAMA))
            table.addCell(TambahCellJudul(resources.getString(R.string.medical_record)))
            table.addCell(TambahCellData(HomeFragment.MEDICAL_RECORD))
            table.addCell(TambahCellJudul(resources.getString(R.string.date_of_birth)))
            table.addCell(TambahCellData("${HomeFragment.DOB} (${HomeFragment.Umur_Text})"))
            table.addCell(TambahCellJudul(resources.getString(R.string.weight_no)))
            table.addCell(TambahCellData("${HomeFragment.WEIGHT} Kg"))
            // Matches the "-" on screen: a height of 0.0 leaves this row out, so the sex row moves
            // up.
            if (HomeFragment.HEIGHT != 0.0) {
                table.addCell(TambahCellJudul(resources.getString(R.string.height_no)))
                table.addCell(TambahCellData("${HomeFragment.HEIGHT} Cm"))
            }
            table.addCell(TambahCellJudul(resources.getString(R.string.sex)))
            table.addCell(TambahCellData(HomeFragment.SEX))

            //Prescription
            table.addCell(emptyCell)
            table.addCell(emptyCell)
            // Bold section heading spanning the full row.
            table.addCell(AddCellBold(resources.getString(R.string.prescriptionoutput), colNumTotal))

            //Prescription
            table.addCell(AddCell(resources.getString(R.string.totalfluidperday), colNumLeft))
            // Pembulatan rounds to a whole number for the PDF, so 72.6 ml prints as "73" even
            // though the screen shows "72.60".
            table.addCell(AddCellRight(Pembulatan(HomeFragment.JumlahCairahTotal), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))

            table.addCell(AddCell(resources.getString(R.string.totalcaloriesperday), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.TotalKalori), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.kcaloutput), colNumRight))

            table.addCell(AddCell(resources.getString(R.string.voldexelex), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.VolDexElex), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))

            table.addCell(AddCell(resources.getString(R.string.compositoninbottle), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Total_Larutan), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))

            table.addCell(AddCell(resources.getString(R.string.dextrocity), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Dextrocity_Awal), colNumMid))
            table.addCell(AddCell(" %", colNumRight))

            // The leading "  - " indents these lines as the parts of the solution listed above.
            table.addCell(AddCell("  - " + resources.getString(R.string.d40), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.D_40_PERSEN), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))
            table.addCell(AddCell("  - " + resources.getString(R.string.d10), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.D_10_PERSEN), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))
            table.addCell(AddCell("  - " + resources.getString(R.string.nacl), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.NaCL_3_PERSEN), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))
            table.addCell(AddCell("  - " + resources.getString(R.string.kcl), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.KCl), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))
            table.addCell(AddCell("  - " + resources.getString(R.string.cagluconas), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Ca_Gluconas), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))

            table.addCell(emptyCell)
            table.addCell(AddCell(resources.getString(R.string.infusionrate), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Rate_Cairan), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mlperhouroutput), colNumRight))

            table.addCell(AddCell(resources.getString(R.string.glucosinfusionrate), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.GIR), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mgkgminoutput), colNumRight))

            table.addCell(AddCell(resources.getString(R.string.caloriesperbottle), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.CaloriesPerBottle), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.kcaloutput), colNumRight))

            table.addCell(AddCell(resources.getString(R.string.osmolarity), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Osmolarity), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mosmperloutput), colNumRight))

            //LIPID
            table.addCell(emptyCell)
            table.addCell(AddCell(resources.getString(R.string.lipidperday) + " " + resources.getString(R.string.lipid20persenperday), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Lemak_Mili), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))
            // An empty label cell continues the lipid block on the next row while keeping the 4 +
            // 2 + 6 column layout.
            table.addCell(AddCell("", colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Lemak_Cal), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.kcalperday), colNumRight))
            table.addCell(AddCell("", colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Lemak_gkgday), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.gkgdayoutput), colNumRight))

            table.addCell(AddCell(resources.getString(R.string.lipidinfusionrate), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Lipid_infusion_rate), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mlperhouroutput), colNumRight))

            //PROTEIN
            table.addCell(emptyCell)
            // The protein concentration is built into the label, as on the screen heading
            // tvR_Protein.
            table.addCell(AddCell(resources.getString(R.string.protein) + " " + HomeFragment.Protein_Consentration.toString() + resources.getString(R.string.persenperday), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Protein_Mili), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mloutput), colNumRight))
            table.addCell(AddCell("", colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.KaloriProteinRequirement), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.kcalperday), colNumRight))
            table.addCell(AddCell("", colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Protein_gkgday), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.gkgdayoutput), colNumRight))
            table.addCell(AddCell(resources.getString(R.string.proteininfusionrate), colNumLeft))
            table.addCell(AddCellRight(Pembulatan(HomeFragment.Protein_infusion_rate), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.mlperhouroutput), colNumRight))

            //NPC
            table.addCell(emptyCell)
            table.addCell(AddCell("NPC", colNumLeft))
            // Unlike the rows above, NPC and its ratio keep two decimals here, matching the
            // on-screen values.
            table.addCell(AddCellRight(DoubletoString(HomeFragment.KaloriNonProteinRequirement), colNumMid))
            table.addCell(AddCell(resources.getString(R.string.kcaloutput), colNumRight))
            table.addCell(AddCell(resources.getString(R.string.npcnratio), colNumLeft))
            // An empty 6-column cell closes the last row. Without it, the final row would be
            // incomplete and could be left out of the rendered table.
            table.addCell(AddCellRight(DoubletoString(HomeFragment.NPC_Ratio) + " : 1" , colNumMid))
            table.addCell(AddCell("", colNumRight))

            // Wrapping the table in an indented paragraph gives 36-point side margins, because the
            // document itself has none.
            val table_paragraph = Paragraph()
            table_paragraph.setIndentationLeft(36f)
            table_paragraph.setIndentationRight(36f)
            table_paragraph.add(table)
            document.add(table_paragraph)
            return true
        } catch (de: DocumentException) {
            // Errors are only logged here; the code after the finally block tells the user, and
            // the return value of false stops the follow-up action.
            Log.e("PDFCreator", "DocumentException:$de")
        } catch (ioe: IOException) {
            Log.e("PDFCreator", "ioException:$ioe")
        } finally {
            document.close()
        }
        // Only a failed write gets here. The user is told, and false stops the preview or share.
        Toast.makeText(this@ResultActivity, "Failed to create PDF file", Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * Header label cell spanning colNumLeft (4) columns.
     */
    fun TambahCellJudul(judul: String): PdfPCell {
        var kolomJudulPasien = PdfPCell(com.itextpdf.text.Phrase(judul))
        kolomJudulPasien.colspan = colNumLeft
        kolomJudulPasien.setBorder(Rectangle.NO_BORDER)
        return kolomJudulPasien
    }

    /**
     * Header value cell. Its 8 columns plus the 4-column title make up the full 12-column row.
     */
    fun TambahCellData(value: String): PdfPCell {
        var kolomValue = PdfPCell(com.itextpdf.text.Phrase(value))
        kolomValue.colspan = 8
        kolomValue.setBorder(Rectangle.NO_BORDER)
        return kolomValue
    }

    /**
     * Generic borderless cell; the caller picks the span, so each row's spans must add up to
     * colNumTotal.
     */
    fun AddCell(value: String, colspan: Int): PdfPCell {
        var kolomdata = PdfPCell(com.itextpdf.text.Phrase(value))
        kolomdata.colspan = colspan
        kolomdata.setBorder(Rectangle.NO_BORDER)
        return kolomdata
    }

    /**
     * Right-aligns the number so the values line up against their unit column.
     */
    fun AddCellRight(value: String, colspan: Int): PdfPCell {
        var kolomdata = PdfPCell(com.itextpdf.text.Phrase(value))
        kolomdata.colspan = colspan
        kolomdata.setBorder(Rectangle.NO_BORDER)
        kolomdata.horizontalAlignment = Element.ALIGN_RIGHT
        return kolomdata
    }

    /**
     * Uses the shared bold font; all other helpers use the default font.
     */
    fun AddCellBold(value: String, colspan: Int): PdfPCell {
        var kolomdata = PdfPCell(Paragraph(value, bold))
        kolomdata.colspan = colspan
        kolomdata.setBorder(Rectangle.NO_BORDER)
        return kolomdata
    }

    //******************************

    fun DoubletoString(double_value: Double): String {
        // Two decimals in the default locale, so some locales print a comma, for example "72,46"
        // instead of "72.46".
        return String.format("%.2f", double_value)
    }

    fun Pembulatan(double_value: Double): String {
        // Rounds to a whole number in the default locale, for example 72.456 becomes "72" and 72.6
        // becomes "73".
        return String.format("%.0f", double_value)
    }

    /**
     * Rebuilds the same path that CreateTable wrote to, so it must be called with the namaFile and
     * LocDir that were just used.
     */
    private fun viewPdf(file: String, directory: String) {
        val pdfFile = File(Environment.getExternalStorageDirectory().toString() + "/" + directory + "/" + file)
        val path: Uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            FileProvider.getUriForFile(this, "com.selvifen.parenteralnutritioncalculator.provider", pdfFile)
        } else {
            Uri.fromFile(pdfFile)
        }
        val pdfIntent = Intent(Intent.ACTION_VIEW)
        pdfIntent.setDataAndType(path, "application/pdf")
        // Lets the receiving viewer read the content URI without holding storage permission
        // itself.
        pdfIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            startActivity(pdfIntent)
        } catch (e: ActivityNotFoundException) {
            // If no app can open PDFs, this is only logged and the user sees nothing.
            Log.e("Log", "Gagal baca pdf file")
        }

    }

    /**
     * Builds the same path and URI as viewPdf, but sends the file with ACTION_SEND so the user can
     * pick a target app.
     */
    private fun sendPdf(file: String, directory: String) {
        val pdfFile = File(Environment.getExternalStorageDirectory().toString() + "/" + directory + "/" + file)
        // Same API 24 cut-over as viewPdf, using the same provider authority.
        val path: Uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            FileProvider.getUriForFile(this, "com.selvifen.parenteralnutritioncalculator.provider", pdfFile)
        } else {
            Uri.fromFile(pdfFile)
        }

        // Not wrapped in a chooser, so the system picks how to present the matching targets.
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "application/pdf"

        // Buat Uri bisa akses pdf dengan FLAG_GRANT_READ_URI_PERMISSION
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // The file goes as EXTRA_STREAM, and the read-grant flag set above covers that URI for the
        // receiver.
        shareIntent.putExtra(Intent.EXTRA_STREAM, path)
        try {
            startActivity(shareIntent)
        } catch (e: ActivityNotFoundException) {
            Log.e("Log", "Share baca pdf file")
        }
    }

    /**
     * Both read and write must be granted; either one missing counts as no access.
     */
    private fun checkPermission(): Boolean {
        val readResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val writeResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for read and write together, so the result normally holds two entries in that order.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
    }

    /**
     * Only reports the outcome; no PDF action is retried, so the user taps the menu item again
     * after granting.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // An empty result, for example when the request is interrupted, is ignored.
            PERMISSION_REQUEST_CODE -> if (grantResults.size > 0) {
                val readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                // The rationale dialog asks for read access only, so there may be a single result
                val writeAccepted = grantResults.size < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED

                if (readAccepted && writeAccepted)
                    Toast.makeText(this@ResultActivity, "Permission Granted, Now you can access storage", Toast.LENGTH_SHORT).show()
                else {
                    Toast.makeText(this@ResultActivity, "Permission Denied, You cannot access storage", Toast.LENGTH_SHORT).show()
                    // The rationale check applies only from API 23, where runtime permissions
                    // exist.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showMessageOKCancel("You need to allow access to the permissions")
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * OK asks again for read access only, under the same request code, so the answer comes back
     * through onRequestPermissionsResult. Cancel just closes the dialog.
     */
    private fun showMessageOKCancel(pesan: String) {
        AlertDialog.Builder(this@ResultActivity)
                .setMessage(pesan)
                .setPositiveButton("OK") { dialog, which ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Below API 23 the OK button does nothing, but this dialog is only reached
                        // from the API 23 branch.
                        requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                                PERMISSION_REQUEST_CODE)
                    }
                }
                .setNegativeButton("Cancel", null)
                .create().show()
    }
}
