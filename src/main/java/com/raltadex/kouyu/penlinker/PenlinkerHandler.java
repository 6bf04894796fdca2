/*
 * Imports pen-link areas from an XML file into a database and then matches live pen coordinates
 * against those areas. importPenlinkInfoXml parses the file, lets PenlinkerData build the element
 * list, and writes each element through a PenlinkerAdaptor. While writing, it replaces any rows
 * already stored for the same page. onCoord turns each point's page address into a string and asks
 * the adaptor for an area containing the point. On a hit it notifies the listener set by
 * setOnUserActionHandler, so the listener must be set before coordinates arrive. The static
 * isProcessed flag stops repeat triggers within one stroke; onPenup, reset and getInstance clear
 * it.
 */
package com.raltadex.kouyu.penlinker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.raltadex.kouyu.document.DocumentInfo;
import com.raltadex.kouyu.stroke.PageAddress;
import com.raltadex.kouyu.stroke.SerializeObject;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sourceforge.simcpux.MyLog;

import org.w3c.dom.Document;

public class PenlinkerHandler {
	
	// Debug Tag(for debugging based on LogCat)
	private final static String TAG = "MinobexSDK";
	/**
	 * Gates only the Log.d debug lines; MyLog.e calls are logged whether or not it is set.
	 */
	private static final boolean D = true;

	/**
	 * Shared instance handed out by getInstance; destory clears it only when called on this same
	 * instance.
	 */
	private static PenlinkerHandler m_instance = null;
	/**
	 * Static, so it is shared by every instance. Once the listener returns true for a hit, later
	 * points skip the lookup and report a hit until onPenup, reset or getInstance sets it back to
	 * false.
	 */
	static boolean isProcessed = false;

	private Context m_context = null;
	private PenlinkerAdaptor m_penlinkerAdaptor = null;
	private String m_pageAddress = null;
	private PageAddress m_currentPageAddress = null;
	private float m_scaling = 0;
	private DocumentInfo m_docInfo;
	
	private ArrayList<PenlinkerDataInfo> m_penLinkElementList = null;

	// if an action is taken by a user while user area is activated.
	private OnPenlinkerActionListener m_userActionHandler = null;

	
	public PenlinkerHandler(Context context) {
		m_context = context;

		MyLog.e(TAG, "#### StreamingPenlinkerHandler is created #######");

		m_penlinkerAdaptor = new PenlinkerAdaptor(m_context);
	}

	/**
	 * The context is used only when the first instance is built, and later calls ignore it. Each
	 * call also clears the once-per-stroke flag.
	 */
	public static PenlinkerHandler getInstance(Context context) {
		if (m_instance == null) {
			m_instance = new PenlinkerHandler(context);
		}
		isProcessed = false;

		return m_instance;
	}

	/**
	 * Returns false on a parse or load failure, a null element list, a failed insert, or any
	 * exception, and true only after every element is stored.
	 */
	public boolean importPenlinkInfoXml(String XmlPath) {
		if ( D ) Log.d(TAG, "#### importPenlinkInfoXml() entered." );
		
		Document xmlDoc;

		try {
			if ( D ) Log.d(TAG, "#### ..... 1) read penlink info xml" );

			FileInputStream fio = new FileInputStream(XmlPath);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references stay as reference nodes in the parsed tree instead of being
			// replaced by their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			xmlDoc = builder.parse(fio);
			
			if ( D ) Log.d(TAG, "#### ..... 2) Load Xml file" );
			
			SerializeObject.StopObject mStopObject = new SerializeObject.StopObject();
			PenlinkerData penlinkerInfo = new PenlinkerData();
			if (penlinkerInfo.LoadXmlDoc(xmlDoc, mStopObject) == false) {
				Log.d(TAG, "#### ..... ..... failed to init action link info");
				return false;
			}

			PenlinkerData.PenlinkerElementList penlinkerElementList = penlinkerInfo.mPenlinkerElementList;
			if (penlinkerElementList == null) {
				Log.d(TAG, "#### ..... ..... unexpeced error. penlinkerElementList is null");
				return false;
			}
			
			//
			//- Save user actions to database
			//
			PenlinkerAdaptor penLinkerAdapter = new PenlinkerAdaptor(m_context);
			boolean ret = true;
			
			if ( D ) Log.d(TAG, "#### ..... 2) write pen linker(user action) information into database file" );
			
			// Holds the page whose old rows were already cleared. When the address changes between
			// consecutive elements, the check runs again. If a page reappears after another page,
			// the rows just added for it are deleted too.
			String curPageAddress = "";

			for ( PenlinkerDataInfo info : penlinkerElementList.getLists()){
				if ( D ) Log.d(TAG, "-init- ..... Input : "+ info.m_pageAddress+ "  " + (int) info.m_ltX + " " + (int) info.m_ltY + " "
						 + (int) info.m_rbX + " " + (int) info.m_rbY + " " + info.m_code + " " + info.m_name
						 + " " + info.m_link1 + " " + info.m_link2 + " " + info.m_link3);
					
				if (!TextUtils.equals(curPageAddress, info.m_pageAddress)){
					List<PenlinkerDataInfo> items = penLinkerAdapter.GetByAddress(info.m_pageAddress);
					if ((items != null) && (items.size() > 0)){
						penLinkerAdapter.delete(0, info.m_pageAddress);  // delete all actions linked to this page
					}
					curPageAddress = info.m_pageAddress;
				}
					
				// A negative result from Add stops the loop. Rows written before the failure stay
				// in the database.
				if (penLinkerAdapter.Add(info) < 0){
					ret = false;
					break;
				} // if
			} // for
			
			if (ret == false) {
				MyLog.e(TAG, "#### ..... ..... failed to insert penlinker info into DB");
				return false;
			}

		} catch (Exception ee) {
			ee.printStackTrace();
			MyLog.e(TAG, "#### ..... ..... Exception --> " + ee.getMessage());
			return false;
		} // try catch

		// initialization success.
		if ( D ) Log.d(TAG, "#### ..... initActionInfoData() leaved "  );

		return true;
	}

	/**
	 * Drops the adaptor and, if this is the shared instance, lets the next getInstance build a
	 * fresh handler.
	 */
	public void destory() {
		m_penlinkerAdaptor = null;
		if (m_instance == this) m_instance = null;

		if (m_penLinkElementList != null)
			m_penLinkElementList.clear();

	}
	
	/**
	 * Returns true when the point falls in a link area, or when a link was already handled in this
	 * stroke. The raw nX and nY go to the lookup; m_scaling is not applied to them.
	 */
	public boolean onCoord(long nTimeStamp, long ullPageAddress, short nX,
			short nY, int nForce) {

		boolean bUserAreaHitted = false;

		if (isProcessed == false) {
			// The string form of the page address is the key that both the lookup and the import
			// use.
			m_currentPageAddress = new PageAddress(ullPageAddress);
			m_pageAddress = m_currentPageAddress.toString();

			PenlinkerDataInfo linkElement = m_penlinkerAdaptor.GetLink(m_pageAddress, nX, nY);
			if (linkElement != null) {
				bUserAreaHitted = true; // user area detected
				// The listener's return value decides suppression. If it returns false, the next
				// point of the same stroke can trigger it again.
				isProcessed = m_userActionHandler.onUserAreaClicked(m_pageAddress,
						linkElement.m_link1, linkElement.m_link2, linkElement
								.m_link3, linkElement.m_code, linkElement.m_name);
			} else {
				bUserAreaHitted = false; // user area not detected
			}
		} else { // 이전에 userarea가 처리됛보임
			bUserAreaHitted = true;  // 중복 처리금지위해서
		}

		return bUserAreaHitted;

	}

	
	/**
	 * A pen lift ends the stroke, so the next touch on a link area triggers the listener again.
	 */
	public void onPenup(){
		isProcessed = false;
	}
	
	public void setOnUserActionHandler(
			OnPenlinkerActionListener onUserAreaInterface) {
		m_userActionHandler = onUserAreaInterface;
	}
	
	public void setScaleFactor(float scale) {
		m_scaling = scale;
		if ( D ) Log.d(TAG, "#### - setScaleFactor to "+ m_scaling );
	}
	
	/**
	 * The info is forwarded only if the listener is already set. Otherwise it is just kept in
	 * m_docInfo.
	 */
	public void setDocumentInfo(DocumentInfo docInfo) {
		if ( D ) Log.d(TAG, "#### - setDocumentInfo to "+ m_scaling );
		m_docInfo = docInfo;
		if (m_userActionHandler != null) {
			m_userActionHandler.setDocumentInfo(docInfo);			
		} else {
			if ( D ) Log.d(TAG, "#### userActionHandler is not set!!!!"  );
		}
	}
	
	public void reset(){
		isProcessed = false;
		MyLog.e("MinobexSDK", "#===# reset() -- " + isProcessed);
	}

}
