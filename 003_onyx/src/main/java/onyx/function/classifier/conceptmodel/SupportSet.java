package onyx.function.classifier.conceptmodel;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

/**
 * A group of word states with the concepts they support. Every instance registers itself in
 * supportHash, keyed by its words vector.
 */
public class SupportSet
{
   public BNLite net = null;
   
   public Vector words = null;
   public Vector concepts = null;
   
   public BNState summary = null; //only in a summary
   
   public float probability = 0.0f; //input word probability
   
   //This is a lower bound on the LCA
   public BNNode lowestCommonAncestorNode = null;
   
   public Vector subsets = null; //include disjoint and non-disjoint
   
   public boolean isSingleStub = false;
   
   /**
    * Vector keys compare element by element and in order. gatherDisjointSupportSets looks up
    * name-sorted vectors, so it finds only sets whose words were stored in that order.
    */
   public static Hashtable supportHash = new Hashtable();
   
   public SupportSet(BNLite net, Vector words, Vector concepts, BNState summary)
   {
      this.net = net;
      
      // Sorts the caller's concepts vector in place.
      Collections.sort(concepts, new BNStateInstance.ProbabilitySorter());
      
      this.words = words;
      this.concepts = concepts;
      this.summary = summary;
      
      float inputprob = 1.0f;
      float numberofstubs = 0.0f;
      
      Enumeration e = this.words.elements();
      while(e.hasMoreElements())
      {
         BNState state = (BNState) e.nextElement();
         if(state.isWord())
         {
            // Only word states contribute; their probabilities multiply.
            inputprob *= state.getWordStateProbability();
            
            if(state.isStub())
            {
               numberofstubs++;
            }
         }
      }
      
      
      //Stubs reduce the probability in proportion to their share of the words
      if(numberofstubs > 0.0f)
      {
         // The divisor counts every state in words, not only word states. For example, with 4
         // states, 1 stub and inputprob 0.8: factor 0.25, giving 0.8 - 0.25*0.8*0.5 = 0.7.
         float factor = numberofstubs / (new Float((float) words.size()));
         inputprob -= factor * inputprob * 0.5f;
      }
      
      probability = inputprob;
      
      if(words.size() > 1)
      {
         Vector wordnodes = VUtils.gatherFields(words, "node");
         
         lowestCommonAncestorNode = BNNode.lowestCommonAncestor(wordnodes);
      }
      else
      {
         //If its a stub.
         if(((BNState) words.firstElement()).isStub())
         {
            isSingleStub = true;
         }
      }
      
      //Link me in
      SupportSet.supportHash.remove(words);
      SupportSet.supportHash.put(words, this);
   }
   
   public String toString()
   {
      return "[" + words + "]";
   }
   
   public static SupportSet getSupportSet(Vector states)
   {
      SupportSet ss = (SupportSet) SupportSet.supportHash.get(states);
      return ss;
   }
   
   public static void clearSupportHash()
   {
      SupportSet.supportHash.clear();
   }
   
   public static Vector gatherDisjointSupportSets(Vector wordstates, boolean inParse)
   {
      return SupportSet.gatherDisjointSupportSets(wordstates, inParse, false);
   }
   
   /**
    * Returns null for null or empty input, or when nothing matches. Order matters: the first set
    * kept blocks every later set that shares a word with it.
    */
   public static Vector gatherDisjointSupportSets(Vector<BNState> wordstates, boolean inParse, boolean subsetsOnly)
   {
      Vector<SupportSet> supportsets = null;
      
      Vector<Vector<BNState>> wordsets = null;
      
      int wordstatesSize = 0;
      
      BNState topicHead = null;
      
      if(wordstates != null && !wordstates.isEmpty())
      {
         wordstatesSize = wordstates.size();
         
         if(inParse)
         {
            if((topicHead = BNState.getTopicHead(wordstates)) != null)
            {
               /*
                * We sort the words by the importance of the
                * TopicHead, because we are going to probably
                * end up ignoring some of the words as subsets
                * of others. So we want the longer words, if they
                * contain the TopicHead. We sort the words by
                * the same importance sorted, so that we can take
                * the first of these sets and ignore all others as
                * supportsets.
                */
               
               Collections.sort(wordstates, new BNState.ImportanceSorter());
               
            }
         }
         
         wordsets = SetUtils.orderedPowerset(wordstates);
         
         Collections.sort(wordsets, new VUtils.LengthSorter());
         
         for(Vector<BNState> words : wordsets)
         {
            //Skip the full set when only proper subsets are wanted.
            if(words.size() == wordstatesSize)
            {
               if(subsetsOnly)
               {
                  continue;
               }
            }
            
            if(topicHead != null)
            {
               if(!words.contains(topicHead))
               {
                  continue;
               }
            }
            
            // Puts each subset into the key order used by supportHash.
            Collections.sort(words, new BNState.NameSorter());
            
            SupportSet ss = (SupportSet) SupportSet.supportHash.get(words);
            
            if(ss != null)
            {
               boolean hasprior = false;
               
               if(supportsets != null)
               {
                  for(SupportSet pss : supportsets)
                  {
                     //If these intersect then ignore.
                     //We want partitions.
                     if(SetUtils.intersects(pss.words, words))
                     {
                        hasprior = true;
                     }
                  }
               }
               
               if(!hasprior)
               {
                  supportsets = VUtils.add(supportsets, ss);
               }
            }
         }
      }
      
      return supportsets;
   }
   
   /**
    * Product of the probabilities divided by the number of sets. For example, 0.5 and 0.8 give 0.4
    * / 2 = 0.2. A null argument gives 0.
    */
   public static float calculateGoodness(Vector supportSets)
   {
      float goodness = 0.0f;
      if(supportSets != null)
      {
         goodness = 1.0f;
         Enumeration e = supportSets.elements();
         while(e.hasMoreElements())
         {
            SupportSet ss = (SupportSet) e.nextElement();
            goodness *= ss.probability;
         }
         
         goodness = goodness / ((float) supportSets.size());
      }
      
      return goodness;
   }
   
   public static void unloadNetwork(BNLite net)
   {
      Enumeration e = SupportSet.supportHash.elements();
      while(e.hasMoreElements())
      {
         SupportSet ss = (SupportSet) e.nextElement();
         // Networks are matched by name, not by identity.
         if(net.name.equals(((BNLite) ss.net).name))
         {
            SupportSet.supportHash.remove(ss.words);
         }
      }
   }
   
}
