/*
 * Writes a Column's identity or sequence-trigger settings into an SXML node and reads them back
 * into a Column. populateNode either fills the GENERATION child of IDENTITY_COLUMN, plus an
 * ON_NULL marker when needed, or adds COLSEQ_* elements under CUSTOMER_AREA/ODB_PROPERTY_LIST when
 * a sequence trigger is recorded. readNode reverses this, rebuilding the identity properties or
 * setting the same column property keys. Flags are written as Y or N and read back as true only
 * for Y.
 */
package oracle.javatools.db.ora.sxml;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.IdentityColumnProperties;
import oracle.javatools.db.IdentityColumnProperties.GeneratedType;
import oracle.javatools.db.NameBasedID;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Oracle database specific SXML for column sequences and identity columns.
 * 
 * For example:
 * 	<CUSTOMER_AREA>
 *			<ODB_PROPERTY_LIST>
 *  				<COLSEQ_SEQUENCE_NAME>MY_SEQ</COLSEQ_SEQUENCE_NAME>
 *  				<COLSEQ_SEQUENCE_SCHEMA>XYZ</COLSEQ_SEQUENCE_SCHEMA>
 *  				<COLSEQ_TRIGGER_NAME>MY_SEQ_TRG</COLSEQ_TRIGGER_NAME>
 *  				<COLSEQ_TRIGGER_SCHEMA>XYZ</COLSEQ_TRIGGER_SCHEMA>
 *			</ODB_PROPERTY_LIST>
 * 	</CUSTOMER_AREA>
 */
class ColumnSequenceSXMLGenerator extends SXMLFragmentGenerator
{
	/**
	 * Base XPath
	 */
	private static final String BASE = "CUSTOMER_AREA/ODB_PROPERTY_LIST";
	
	/**
	 * readNode repeats these element names inside full paths, so renaming one means changing both
	 * places.
	 */
	private static final String COLSEQ_TRIGGER_SCHEMA = "COLSEQ_TRIGGER_SCHEMA";
	
	private static final String COLSEQ_TRIGGER_NAME = "COLSEQ_TRIGGER_NAME";
	
	private static final String COLSEQ_SEQUENCE_SCHEMA = "COLSEQ_SEQUENCE_SCHEMA";
	
	private static final String COLSEQ_SEQUENCE_NAME = "COLSEQ_SEQUENCE_NAME";
	
	private static final String COLSEQ_REUSE = "COLSEQ_REUSE";
	
	private static final String COLSEQ_CHECKNULL = "COLSEQ_CHECKNULL";
	private static final String YES = "Y";
	private static final String NO = "N";

	@Override
	/**
	 * Column sequence
	 * 
	 */
	protected void populateNode( Node element, Document doc, Object source )
	{
		// Sources that are not Columns are ignored.
		if ( source instanceof Column )
		{
			Column column = (Column) source;
			if ( column.getIdentityProperties() != null )
			{
				GeneratedType gt = column.getIdentityProperties().getGenerated();

				Node identityNode = findNode( element, "IDENTITY_COLUMN" );

				Node existing = identityNode.getFirstChild();
				// IDENTITY_COLUMN must already exist and have a first child, because GENERATION is
				// placed before that child.
				Node generationNode = findOrCreateNodeBefore( doc, identityNode, "GENERATION", existing.getNodeName() );
				
				// A null type or ALWAYS writes ALWAYS, and any other non-null type writes DEFAULT.
				// The ON_NULL marker below is what separates BY_DEFAULT_ON_NULL from BY_DEFAULT.
				String gstr = "ALWAYS";
				if ( gt != null )
				{
					if ( gt != GeneratedType.ALWAYS )
					{
						gstr = "DEFAULT";
					}
				}
				generationNode.appendChild( doc.createTextNode( gstr ) );
				if ( gt == GeneratedType.BY_DEFAULT_ON_NULL )
				{
					// ON_NULL is an empty marker after GENERATION, and readNode checks only
					// whether it exists.
					findOrCreateNodeAfter( doc, identityNode, "ON_NULL", "GENERATION" );
				}
			}
			else
			{
				// Sequence details are written only when a trigger is recorded, so a sequence with
				// no trigger produces no output.
				Object trig = column.getProperty( "AUTO_GENERATED_SEQUENCE_TRIGGER" );
				if ( trig != null )
				{
					BaseObjectID ltrig = (BaseObjectID) trig; 
					if ( ltrig != null )
					{
						add( element, doc, COLSEQ_TRIGGER_SCHEMA, ltrig.getSchemaName() );
						add( element, doc, COLSEQ_TRIGGER_NAME, ltrig.getName() );
					}
					Object seq = column.getProperty( "AUTO_GENERATED_SEQUENCE" );
					if ( seq != null )
					{
						BaseObjectID lseq = (BaseObjectID) seq;
						add( element, doc, COLSEQ_SEQUENCE_SCHEMA, lseq.getSchemaName() );
						add( element, doc, COLSEQ_SEQUENCE_NAME, lseq.getName() );
					}
					Object reuse = column.getProperty( "ColumnSequenceExpander.ReuseSequence" );
					Boolean lreuse = (Boolean) reuse;
					// A missing or false property is written as N.
					add( element, doc, COLSEQ_REUSE, Boolean.TRUE.equals( lreuse ) ? YES : NO  );

					Object checknull = column.getProperty( "ColumnSequenceExpander.TriggerNullCheck" );
					Boolean lchecknull = (Boolean)checknull;
					add( element, doc, COLSEQ_CHECKNULL, Boolean.TRUE.equals( lchecknull ) ? YES : NO );
					
				}
			}
		}
	}

	@Override
	protected void readNode( Node element, Object target )
	{
		if ( target instanceof Column )
		{
			Column column = (Column) target;
			// IDENTITY_COLUMN takes precedence, so any COLSEQ data is ignored when it is present.
			if ( nodeExists( element, "IDENTITY_COLUMN" ) )
			{
				IdentityColumnProperties ip = column.getIdentityProperties();
				if ( ip == null )
				{
					ip = new IdentityColumnProperties();
					column.setIdentityProperties( ip );
				}
				
				String gen = nodeText( element, "IDENTITY_COLUMN/GENERATION" );
				boolean nullonNode = nodeExists( element, "IDENTITY_COLUMN/ON_NULL" );
				// Any GENERATION text other than DEFAULT, including missing text, reads as ALWAYS.
				// ON_NULL is considered only for DEFAULT.
				if ( "DEFAULT".equals( gen ) )
				{
					ip.setGenerated( nullonNode ? GeneratedType.BY_DEFAULT_ON_NULL: GeneratedType.BY_DEFAULT );
				}
				else
				{
					ip.setGenerated( GeneratedType.ALWAYS );
				}

				// Only an explicit FALSE clears the cache size, so a null flag keeps it.
				if ( Boolean.FALSE.equals( ip.getCacheFlag() ) )
				{
					// Clear cache size if caching is off
					ip.setCacheSize( null);
				}
			}
			else if ( nodeExists( element, "CUSTOMER_AREA/ODB_PROPERTY_LIST/COLSEQ_SEQUENCE_NAME" ) )
			{
				// The presence of the sequence name element triggers this branch, which builds
				// both the sequence and trigger IDs from their schema and name elements.
				NameBasedID seq = new NameBasedID();
				seq.setType( "SEQUENCE" );
				seq.setSchemaName( nodeText( element, "CUSTOMER_AREA/ODB_PROPERTY_LIST/COLSEQ_SEQUENCE_SCHEMA" ) );
				seq.setName( nodeText( element, "CUSTOMER_AREA/ODB_PROPERTY_LIST/COLSEQ_SEQUENCE_NAME" ) );

				NameBasedID trig = new NameBasedID();
				trig.setType( "TRIGGER" );
				trig.setSchemaName( nodeText( element, "CUSTOMER_AREA/ODB_PROPERTY_LIST/COLSEQ_TRIGGER_SCHEMA" ) );
				trig.setName( nodeText( element, "CUSTOMER_AREA/ODB_PROPERTY_LIST/COLSEQ_TRIGGER_NAME" ) );

				String reuse = nodeText( element, "CUSTOMER_AREA/ODB_PROPERTY_LIST/COLSEQ_REUSE" );
				// Only the exact text Y gives true, so a missing element or N gives false.
				Boolean lre = YES.equals( reuse);
				String checknull = nodeText( element, "CUSTOMER_AREA/ODB_PROPERTY_LIST/COLSEQ_CHECKNULL" );
				Boolean lcn = YES.equals( checknull );
				column.setProperty( "AUTO_GENERATED_SEQUENCE", seq );
				column.setProperty( "AUTO_GENERATED_SEQUENCE_TRIGGER", trig );
				column.setProperty( "ColumnSequenceExpander.ReuseSequence", lre );
				column.setProperty( "ColumnSequenceExpander.TriggerNullCheck", lcn );
			}
		}
	}
	
	/**
	 * Add text node
	 * @param lnode Node 
	 * @param doc
	 * @param tag tag name
	 * @param text String
	 */
	private void add( Node lnode, Document doc, String tag, String text )
	{
		// On each call the BASE path is resolved under lnode, and a new tag element holding the
		// text is added beneath it.
		Node cnode = findOrCreateNode( doc, lnode, BASE );
		createNode( doc, cnode, tag ).appendChild( doc.createTextNode( text ) );
	}
}
