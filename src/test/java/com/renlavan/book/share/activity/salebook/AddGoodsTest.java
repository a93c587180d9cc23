/*
 * Tests listing a book for sale, as reader1. The scanner reads a barcode picture from the
 * preference that scan writes. When the picture holds an ISBN, the scanner starts the form with
 * the server's details for that book. Each test then fills in the form's fields, class, binding,
 * condition and photos. Screens started for result are answered by hand with their request codes.
 * Finally it checks the uploaded goods record, including the decoded cover image, and the review
 * list.
 */
package com.renlavan.book.share.activity.salebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN8Writer;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.mystudy.ChooseBookClassActivity;
import com.zxing.camera.CaptureActivity;

import libraryserver.Store;

/** Listing a book for sale: its ISBN scanned, the form filled in, photos, the upload. */
public class AddGoodsTest extends SaleBookTestCase {

	@Before
	public void login() throws Exception {
		// Every test here acts as reader1, which is why the stored goods carry that reader's
		// study.
		loginAs("reader1");
	}

	/**
	 * Unlike ReturnBookTest.scan, this takes a picture path that is already made.
	 */
	private static void scan(String picture) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(CaptureActivity.PREF_SCAN_IMAGE, picture).commit();
	}

	/** The scanner given the barcode of the ISBN, then the form it opens. */
	private AddGoodsInformationActivity scanToForm(String isbn) throws Exception {
		// Starts the scanner, gives it the ISBN barcode, waits until it starts another screen,
		// then has next check that the screen is the form and start it with that intent.
		final AddGoodsActivity scanner = start(AddGoodsActivity.class, new Intent());
		scan(picture(isbn, 0).getAbsolutePath());
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(scanner).peekNextStartedActivity() != null;
			}
		});
		return next(scanner, AddGoodsInformationActivity.class);
	}

	@Test
	public void aScannedBookIsFilledInPricedPhotographedAndUploadedForReview() throws Exception {
		// The name, author, ISBN and class are filled in from the server's record for the scanned
		// ISBN.
		AddGoodsInformationActivity form = scanToForm("9787536692930");
		assertEquals("三体", text(form, R.id.edit_book_name));
		assertEquals("刘慈欣", text(form, R.id.edit_book_auther));
		assertEquals("9787536692930", text(form, R.id.edit_book_isbn));
		assertEquals("文学", text(form, R.id.text_book_class));

		click(form, R.id.layout_book_class);
		// The class chooser is started with the intent the form asked for. Its row 1 is clicked,
		// and its result code and intent are handed back under request code 5.
		ChooseBookClassActivity classes = start(ChooseBookClassActivity.class,
				shadowOf(form).peekNextStartedActivityForResult().intent);
		idleUntilCount(classes, R.id.list, 4);
		list(classes.getWindow().getDecorView(), R.id.list).performItemClick(null, 1, 1);
		answer(form, 5, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		idle();
		assertEquals("历史、地理", text(form, R.id.text_book_class));

		// The second part of the form, with prices, stock, binding and condition, is hidden until
		// this is clicked.
		click(form, R.id.layout_show_next);
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_add_goods_next).getVisibility());
		type(form, R.id.edit_book_price, "23.00");
		type(form, R.id.edit_book_sale_price, "12.5");
		type(form, R.id.edit_book_store, "3");
		click(form, R.id.layout_book_zhuangding);
		// The pick calls choose the binding and then the condition. The stored record later shows
		// 硬精装 and 九品.
		pick(1);
		click(form, R.id.layout_pingxiang);
		pick(2);
		assertEquals("硬精装", text(form, R.id.text_book_zhuangding));

		// A photo from the gallery, cropped, made the cover.
		LinearLayout pictures = (LinearLayout) form.findViewById(R.id.layout_add_pic);
		// The last child of the picture row is the one that starts adding a photo.
		pictures.getChildAt(pictures.getChildCount() - 1).performClick();
		click(form, R.id.btn_gallery);
		// A picture coloured 0xCC2222, with no code in it. The cover check below looks for the
		// same colour.
		File photo = picture(null, 0xCC2222);
		answer(form, 1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idle();
		// After the gallery answer, the form starts a crop for result. The photo is copied to the
		// crop's EXTRA_OUTPUT path before request code 3 is answered, so the form finds a cropped
		// file there.
		Intent crop = shadowOf(form).peekNextStartedActivityForResult().intent;
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(photo.toPath(), new File(output.getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		answer(form, 3, Activity.RESULT_OK, null);
		idle();
		assertEquals(3, pictures.getChildCount());
		// Clicking the second child and picking option 0 puts the cover mark on the first child.
		pictures.getChildAt(1).performClick();
		pick(0);
		assertEquals(View.VISIBLE, pictures.getChildAt(0).findViewById(R.id.text_cover).getVisibility());

		click(form, R.id.btn_upload);
		// The upload runs in the background, so the test waits for the toast that confirms it.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已提交，等待审核".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// 6007 is the id the server gives this new listing. Status 1 marks it as waiting for
		// review.
		Store.SaleGoods goods = server.store().saleGoods(6007);
		assertEquals("L1001", goods.libid);
		assertEquals(1004, goods.bookid);
		assertEquals("三体", goods.title);
		assertEquals("历史、地理", goods.catename);
		assertEquals("硬精装", goods.zhuangDing);
		assertEquals("九品", goods.pingXiang);
		assertEquals("12.5", goods.salePrice.toPlainString());
		assertEquals(3, goods.stockNum);
		assertEquals(1, goods.status);
		// The cover is stored as MIME Base64. Its pixel at (10, 10), masked to RGB, must be the
		// gallery photo's colour.
		BufferedImage cover = ImageIO.read(new ByteArrayInputStream(
				Base64.getMimeDecoder().decode(goods.coverData)));
		assertEquals(0xCC2222, cover.getRGB(10, 10) & 0xFFFFFF);

		// It waits under review in my goods.
		MySaleBookListActivity mine = start(MySaleBookListActivity.class, new Intent());
		click(mine, R.id.btn_book_on_review);
		idleUntilCount(mine, R.id.list_goods_manange, 2);
		assertEquals("三体", text(row(mine, R.id.list_goods_manange, 0), R.id.item_text_book_name));
	}

	@Test
	public void aFormWithoutStockIsNotSent() throws Exception {
		// No stock is typed, so the form stops the upload with a toast and the server never stores
		// goods 6007.
		AddGoodsInformationActivity form = scanToForm("9787536692930");
		click(form, R.id.layout_show_next);
		type(form, R.id.edit_book_sale_price, "12");
		click(form, R.id.btn_upload);
		assertEquals("请输入库存", ShadowToast.getTextOfLatestToast());
		idle();
		assertNull(server.store().saleGoods(6007));
	}

	@Test
	public void aCodeThatIsNoIsbnIsRefusedAndTheNextScanRead() throws Exception {
		// Draws an EAN-8 barcode as a 400 by 200 PNG, black where a bit is set and white
		// elsewhere, and writes it to the cache. The scanner reads the code but refuses it with
		// scan_error because it is no ISBN.
		final AddGoodsActivity scanner = start(AddGoodsActivity.class, new Intent());
		BitMatrix bars = new EAN8Writer().encode("96385074", BarcodeFormat.EAN_8, 400, 200);
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File ean8 = File.createTempFile("ean8", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		ImageIO.write(image, "png", ean8);
		scan(ean8.getAbsolutePath());
		idle();
		assertEquals(scanner.getString(R.string.scan_error), ShadowToast.getTextOfLatestToast());

		// A valid ISBN scanned afterwards still opens the form, so the refusal leaves the scanner
		// reading.
		scan(picture("9787536692930", 0).getAbsolutePath());
		idleUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		next(scanner, AddGoodsInformationActivity.class);
	}
}
